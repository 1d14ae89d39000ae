/*
 * Shows and edits the stored user's profile: personal fields for a registered user, body measures
 * (weight, height, age and gender) in metric or imperial units, and CSV export and import.
 * setupViews loads the user through SharedPreferenceHelper, sets the units and label strings with
 * setupMetrics, and then builds input rows into two holders. The measure rows are also kept in
 * mMeasureInputList so that saveUserMeasures can read them back. The options menu either toggles
 * units, which stores the user and rebuilds the measure rows, or saves the edited values. Export
 * and import check write-storage permission first; import then lets the user pick a text file, and
 * onActivityResult passes the returned Uri to ExportImportHelper.
 */
package brarovan.components.nav_bottom.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import brarovan.R;
import brarovan.components.nav_bottom.MenuItemFragment;
import brarovan.dialog_fragments.AgeDialogFragment;
import brarovan.dialog_fragments.HeightDialogFragment;
import brarovan.dialog_fragments.WeightDialogFragment;
import brarovan.helpers.DialogHelper;
import brarovan.helpers.ExportImportHelper;
import brarovan.helpers.InputHelper;
import brarovan.helpers.SharedPreferenceHelper;
import brarovan.helpers.UiInformUtil;
import brarovan.objects.MeasureType;
import brarovan.objects.User;
import brarovan.tags.RequestCodes;
import brarovan.ui.activities.LoginActivity;
import brarovan.ui.activities.RegisterActivity;

import java.util.ArrayList;

/**
 * Supplies the MenuItemFragment hooks: the layout id, an empty extras handler, view lookup in
 * findViews and wiring in setupViews.
 */
public class ProfileFragment extends MenuItemFragment {

    /**
     * Loaded in setupViews. setUpUserPersonal replaces a null value with a new User, so later
     * methods dereference it without checks. saveUserMeasures writes the edited values back into
     * it.
     */
    private User mUser;

    private LinearLayout mUserMeasureDetailsHolder;
    private LinearLayout mUserPersonDetailsHolder;
    private Button mLoginButton;
    private Button mRegisterButton;
    private RelativeLayout mRegistrationReason;
    private Button mExportButton;
    private Button mImportButton;

    /**
     * Label suffixes appended to field titles. Only setupMetrics sets them, so it must run before
     * setupUserMeasure builds its rows.
     */
    private String mFoldUnit;
    private String mHeightUnit;
    private String mWeightUnit;

    /**
     * User.METRIC or User.IMPERIAL.
     */
    private int mUnits;

    /**
     * Holds the measure rows in the order weight, height, age, gender. saveUserMeasures walks it
     * and reads the gender spinner at index 3, so that order must be kept.
     */
    private ArrayList<LinearLayout> mMeasureInputList;

    /**
     * Tags the WRITE_EXTERNAL_STORAGE request made by both the export and the import buttons.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Tags the file-picker launch from import; onActivityResult matches on it.
     */
    private static final int FILE_RESULT_CODE = 2;

    @Override
    public int getViewResId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void handleExtras(Bundle savedInstances) {

    }

    @Override
    public void findViews() {
        // Every lookup goes through getView(), so this only works once the fragment's view exists.
        // setupViews depends on these fields being set.
        mUserMeasureDetailsHolder = (LinearLayout) getView().findViewById(R.id.user_details_holder);
        mUserPersonDetailsHolder = (LinearLayout) getView().findViewById(R.id.user_personal_details_holder);
        mLoginButton = (Button) getView().findViewById(R.id.login);
        mRegisterButton = (Button) getView().findViewById(R.id.register);
        mRegistrationReason = (RelativeLayout) getView().findViewById(R.id.registration_reason_button);
        mExportButton = (Button) getView().findViewById(R.id.export);
        mImportButton = (Button) getView().findViewById(R.id.import_button);
    }

    @Override
    public void setupViews() {
        // login and registration are currently hidden
        disableLogin();

        setHasOptionsMenu(true);

        mLoginButton.setOnClickListener(new OnLoginClicked());
        mRegisterButton.setOnClickListener(new OnRegisterClicked());

        ImageView info = (ImageView) getView().findViewById(R.id.info_icon);

        mExportButton.setOnClickListener(new OnExportClicked());
        mImportButton.setOnClickListener(new OnImportClicked());

        // ImageView.setAlpha(int) takes 0 to 255, so 95 gives about 37% opacity.
        info.setAlpha(95);

        mRegistrationReason.setOnClickListener(new OnInfoClicked());

        // setupMetrics reads the stored user again and reaches the same mUnits, so both paths
        // default to metric when nothing is stored.
        mUser = SharedPreferenceHelper.getUser(getActivity());
        if(mUser != null) {
            mUnits = mUser.getUnits();
        } else {//metric default
            mUnits = User.METRIC;
        }
        // Order matters here. Labels must be set before rows are built, and the list must exist
        // before setupUserMeasure adds to it. setUpUserPersonal must also run first, because it
        // turns a null mUser into a new User that setupUserMeasure then reads.
        setupMetrics();
        mMeasureInputList = new ArrayList<>();
        setUpUserPersonal();
        setupUserMeasure();
    }

    public void disableLogin() {
        mLoginButton.setVisibility(View.GONE);
        mRegisterButton.setVisibility(View.GONE);
        mRegistrationReason.setVisibility(View.GONE);
    }


    /**
     * Builds name, surname and email rows with id 0. They are not added to mMeasureInputList, so
     * saveUserMeasures never reads them.
     */
    public void setUpUserPersonal() {
        if (mUser == null) {
            mUser = new User();
        }
        if (mUser.isRegistered()){

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes left, top, right and bottom in pixels, giving each row 20px on the
            // left and 20px below. The same params object is shared by all three rows.
            params.setMargins(20, 0, 0, 20);

            LinearLayout name = InputHelper.GenerateInput(getActivity(), 0,
                                                                  params, getString(R.string.name),
                                                                  InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

            EditText nameET = InputHelper.getLayoutEditText(name);
            nameET.setText(mUser.getUserName());

            LinearLayout surname = InputHelper.GenerateInput(getActivity(), 0,
                                                                     params, getString(R.string.surname),
                                                                     InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            EditText surnameET = InputHelper.getLayoutEditText(surname);
            surnameET.setText(mUser.getUserSurname());

            LinearLayout email = InputHelper.GenerateInput(getActivity(), 0,
                                                                   params, getString(R.string.email),
                                                                   InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            EditText emailET = InputHelper.getLayoutEditText(email);
            emailET.setText(mUser.getUserEmail());

            mUserPersonDetailsHolder.addView(name);
            mUserPersonDetailsHolder.addView(surname);
            mUserPersonDetailsHolder.addView(email);
        } else {
            // For an unregistered user, including the fresh User made above, the whole personal
            // section is hidden instead of left empty.
            mUserPersonDetailsHolder.setVisibility(View.GONE);
        }


    }

    /**
     * Each call appends four rows to both mMeasureInputList and the holder. A caller that rebuilds
     * must clear both first, as the unit switch does, or the rows duplicate and index 3 stops
     * pointing at gender.
     */
    public void setupUserMeasure() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 0, 20);

        // The ITEM_ ids passed here are the ones that saveUserMeasures switches on
        // through layout.getId(), so each must stay in step with its case there.
        LinearLayout weight = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_WEIGHT,
                                                                params, getString(R.string.weight)
                        + mWeightUnit, InputType.TYPE_CLASS_NUMBER, new WeightDialogFragment());
        EditText weightEt = InputHelper.getLayoutEditText(weight);
        weightEt.setText(mUser.getWeight());


        LinearLayout height;

        // METRIC builds a single centimetre field with id ITEM_HEIGHT; anything else builds the
        // feet-and-inches pair with id ITEM_INCHES.
        if(mUnits == User.METRIC) {
            //metric
            height = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_HEIGHT,
                                                       params, getString(R.string.height)  + mHeightUnit,
                                                       InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            EditText heightEt = InputHelper.getLayoutEditText(height);
            heightEt.setText(mUser.getHeightCM());
        } else {
            //imperial
            height = InputHelper.GenerateImperialInput(getActivity(), MeasureType.ITEM_INCHES,
                                                               params,
                                                               getString(R.string.height) + " (feet)",
                                                               getString(R.string.height) + " (inches)",
                                                               InputType.TYPE_CLASS_NUMBER,
                                                               new HeightDialogFragment());

            // The imperial row carries two edit texts, found by the feet_TV and inches_TV ids.
            // saveUserMeasures uses the same ids to read them back.
            EditText feetET = (EditText) height.findViewById(R.id.feet_TV);
            feetET.setText(mUser.getHeightFeet());
            EditText inchesET = (EditText) height.findViewById(R.id.inches_TV);
            inchesET.setText(mUser.getHeightInches());
        }

        LinearLayout age = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_AGE,
                                                             params, getString(R.string.age),
                                                             InputType.TYPE_CLASS_NUMBER, new AgeDialogFragment());
        EditText ageET = InputHelper.getLayoutEditText(age);
        ageET.setText(mUser.getAge());

        LinearLayout genderHolder = InputHelper.GenerateGenderSpinner(getActivity(),
                                                                      new OnGenderSelectedListener());
        Spinner spinner = (Spinner) genderHolder.findViewById(R.id.gender_spinner);

        // getGender() must not be null here, because equals is called on it. "Female" maps to
        // position 0, and any other value, "Male" included, maps to position 1. saveUserMeasures
        // reverses this mapping.
        if(mUser.getGender().equals("Female")) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(1);
        }


        // The add order sets each row's index in the list; gender must stay fourth.
        mMeasureInputList.add(weight);
        mMeasureInputList.add(height);
        mMeasureInputList.add(age);
        mMeasureInputList.add(genderHolder);

        mUserMeasureDetailsHolder.addView(weight);
        mUserMeasureDetailsHolder.addView(height);
        mUserMeasureDetailsHolder.addView(age);
        mUserMeasureDetailsHolder.addView(genderHolder);
    }

    /**
     * Sets mUnits and the unit label strings from the stored user, defaulting to metric when none
     * is stored.
     */
    public void setupMetrics() {
        // Reads the stored user rather than mUser. That is why the unit switch stores mUser before
        // calling this method.
        User user = SharedPreferenceHelper.getUser(getActivity());
        if (user != null) {
            if (user.getUnits() == User.METRIC) {
                mUnits = User.METRIC;
                mFoldUnit = " (mm) ";
                mHeightUnit = " (cm) ";
                mWeightUnit = " (kg) ";
            } else {
                mUnits = User.IMPERIAL;
                mFoldUnit = " (mm) ";
                mHeightUnit = "(feet, inches)";
                mWeightUnit = " (pounds) ";
            }
        } else {
            //start default
            mUnits = User.METRIC;
            mFoldUnit = " (mm) ";
            mHeightUnit = " (cm) ";
            mWeightUnit = " (kg) ";
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before inflating profile_menu, so only this
        // fragment's switch-unit and save items appear.
        menu.clear();
        inflater.inflate(R.menu.profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Toggles units, so METRIC becomes IMPERIAL and anything else becomes METRIC. When
            // mUser is null, a new User gets the current mUnits without toggling.
            case R.id.menu_switch_unit:
                if(mUser != null) {
                    if(mUnits == User.METRIC) {
                        mUnits = User.IMPERIAL;
                    } else {
                        mUnits = User.METRIC;
                    }
                    mUser.setUnits(mUnits);
                } else {
                    mUser = new User();
                    mUser.setUnits(mUnits);
                }
                // Storing the user must happen before setupMetrics, which reads the units back
                // from storage. Without this step the labels and row layout would keep the old
                // units.
                SharedPreferenceHelper.setUser(getActivity(), mUser);

                // The rows are rebuilt from mUser's last saved values, so text typed but not saved
                // is replaced. The holder and list are cleared together so the list keeps matching
                // the visible rows.
                mUserMeasureDetailsHolder.removeAllViews();
                mMeasureInputList.clear();
                setupMetrics();
                setupUserMeasure();
                break;
            case R.id.menu_save_details:
                saveUserMeasures();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads each measure row by its layout id into mUser, reads gender from the spinner, stores
     * the user, and then tells the user the update happened.
     */
    public void saveUserMeasures() {

        // Hides the keyboard first so the confirmation message or toast is not covered by it.
        UiInformUtil.hideSoftKeyboard(getActivity());
        for (LinearLayout layout : mMeasureInputList) {
            EditText editText = InputHelper.getLayoutEditText(layout);

            // The imperial height row yields no single edit text, so the inches field stands in
            // only to pass the null check below; case ITEM_INCHES reads both feet and inches itself.
            if(editText == null) {
                //this is imperial
                editText = (EditText) layout.findViewById(R.id.inches_TV);
            }
            // Rows whose visibility is GONE are skipped, so they leave the stored values
            // unchanged.
            if(editText != null  && layout.getVisibility() != View.GONE) {
                // Surrounding spaces are trimmed, so " 72 " is stored as "72". An empty field
                // stores an empty string.
                String text = editText.getText().toString().trim();
                switch(layout.getId()) {
                    case MeasureType.ITEM_WEIGHT:
                        mUser.setWeight("" + text);
                        break;
                    case MeasureType.ITEM_HEIGHT:
                        mUser.setHeightCM("" + text);
                        break;
                    case MeasureType.ITEM_INCHES:
                        EditText feetTV = (EditText) layout.findViewById(R.id.feet_TV);
                        EditText inchesTV = (EditText) layout.findViewById(R.id.inches_TV);
                        mUser.setHeightFeet(feetTV.getText().toString().trim());
                        mUser.setHeightInches(inchesTV.getText().toString().trim());
                        break;
                    case MeasureType.ITEM_AGE:
                        mUser.setAge("" + text);
                        break;
                }
            }
        }
        // Index 3 is the gender holder because setupUserMeasure adds it fourth.
        Spinner spinner = (Spinner) mMeasureInputList.get(3).findViewById(R.id.gender_spinner);
        if(spinner.getSelectedItemPosition() == 0) {
            mUser.setGender("Female");
        } else {
            mUser.setGender("Male");
        }
        // The current units are stored with the measures, so a later setupMetrics call rebuilds
        // the rows in the same system.
        mUser.setUnits(mUnits);

        SharedPreferenceHelper.setUser(getActivity(), mUser);
        // The first save shows a one-off message and then clears the flag. Every later save shows
        // a toast instead.
        if(SharedPreferenceHelper.getFirstTimeUpdateDetails(getActivity())) {
            DialogHelper.showSimpleMessage(getActivity(), getString(R.string.first_time_user_update_message));
            SharedPreferenceHelper.setFirstTimeUpdateDetails(getActivity(), false);
        } else {
            UiInformUtil.getInstance(getActivity()).showToast("User details have been updated");
        }
    }

    public class OnRegisterClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The result comes back under REQUEST_REGISTER. onActivityResult here only acts on
            // FILE_RESULT_CODE and passes other codes to super.
            startActivityForResult(new Intent(getActivity(), RegisterActivity.class),
                                   RequestCodes.REQUEST_REGISTER);
        }
    }

    private class OnLoginClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, RequestCodes.REQUEST_LOGIN);
        }
    }

    private class OnInfoClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DialogHelper.showSimpleMessage(getActivity(), getString(R.string.profile_info_reason));
        }
    }

    private class OnExportClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // With permission already granted, a yes/no dialog asks for confirmation, and
            // exportToCsv runs only from its yes listener. Without permission, the system request
            // is made and nothing is exported on this tap.
            if(canWriteToExternalStorage(getActivity())) {
                DialogHelper.showSimpleYesNo(getActivity(), getString(R.string.export_warning), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExportImportHelper.exportToCsv(getActivity());
                    }
                }, null);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSION);
            }
        }
    }

    private class OnImportClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike export, import asks for confirmation first and checks permission only after
            // the user answers yes.
            DialogHelper.showSimpleYesNo(getActivity(), getString(R.string.import_warning_message), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(canWriteToExternalStorage(getActivity())) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        // ACTION_GET_CONTENT with type text/plain opens a system picker for a text
                        // file. The chosen Uri arrives in onActivityResult under FILE_RESULT_CODE.
                        intent.setType("text/plain");
                        startActivityForResult(intent, FILE_RESULT_CODE);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_PERMISSION);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private static boolean canWriteToExternalStorage(Context context) {
        // Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to the app. The
        // export path and the import path both rely on it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION: {
                // If request is cancelled, the result is empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    public class OnGenderSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_RESULT_CODE:
                // RESULT_OK is Activity's static constant reached through an instance. A cancelled
                // pick gives a different code, so data is read only on success.
                if (resultCode == getActivity().RESULT_OK) {
                    Uri dataUri = data.getData();
                    ExportImportHelper.importFromCsv(dataUri, getActivity());
                }
        }
        // super is called for every request code, including the register and login results this
        // fragment does not handle itself.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
