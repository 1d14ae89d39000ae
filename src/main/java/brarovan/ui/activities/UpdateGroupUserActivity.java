/*
 * Edits a GroupUser received in the "group_user" extra. setupViews picks unit labels from the
 * stored app user, then builds personal rows (name, surname, email, phone, gender) and measurement
 * rows (weight, height, age), all pre-filled from that GroupUser. On the button click, validate
 * checks the required fields and saveUserMeasures copies every input back into the same GroupUser.
 * DBHelper then updates it, and on success the updated object is returned with RESULT_OK. The two
 * input lists are shared between the builders and the save step, which find each row again by its
 * list position or its view id.
 */
package brarovan.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import brarovan.R;
import brarovan.base.BaseBackActivity;
import brarovan.database.newdb.DBHelper;
import brarovan.dialog_fragments.AgeDialogFragment;
import brarovan.dialog_fragments.HeightDialogFragment;
import brarovan.dialog_fragments.WeightDialogFragment;
import brarovan.helpers.DialogHelper;
import brarovan.helpers.InputHelper;
import brarovan.helpers.SharedPreferenceHelper;
import brarovan.helpers.UiInformUtil;
import brarovan.objects.GroupUser;
import brarovan.objects.MeasureType;
import brarovan.objects.User;

import java.util.ArrayList;
import java.util.Calendar;

public class UpdateGroupUserActivity extends BaseBackActivity {

    /**
     * Its click runs validation, save and the database update through OnAddUserToGroupClicked.
     */
    private Button mAddUserToGroupButton;

    /**
     * The unit system, User.METRIC or User.IMPERIAL.
     */
    private int mUnits;
    /**
     * Unit labels for mUnits; setupMetrics sets these fields.
     */
    private String mFoldUnit, mHeightUnit, mWeightUnit;


    /**
     * Dynamic Holders.
     */
    private LinearLayout mUserMeasureDetailsHolder;
    /**
     * Receives the name, surname, email, phone and gender rows in the order they are added to
     * mUserInputList.
     */
    private LinearLayout mUserPersonDetailsHolder;


    /**
     * User GroupUserObject
     */
    private GroupUser mUser;

    /**
     * Input List
     */
    private ArrayList<LinearLayout> mMeasureInputList;
    /**
     * Holds the five personal rows in a fixed order. validate relies on indexes 0 to 3, and
     * saveUserMeasures reads index 4 as the gender spinner row.
     */
    private ArrayList<LinearLayout> mUserInputList;


    @Override
    public int getViewResId() {
        return R.layout.activity_add_user_to_group;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("group_user"))
            mUser = (GroupUser) getIntent().getSerializableExtra("group_user");
    }

    @Override
    public void findViews() {
        mUserMeasureDetailsHolder = (LinearLayout) findViewById(R.id.user_details_holder);
        mUserPersonDetailsHolder = (LinearLayout) findViewById(R.id.user_personal_details_holder);
        mAddUserToGroupButton = (Button) findViewById(R.id.add_user_to_group_button);

    }

    @Override
    public void setupViews() {
        getSupportActionBar().setTitle(getString(R.string.edit) + " " + mUser.getUserName());

        // setupMetrics must run before setupUserMeasure, which reads mUnits and the unit labels.
        setupMetrics();

        // Both lists are created before setUpUserPersonal and setupUserMeasure run, because those
        // methods append to them.
        mMeasureInputList = new ArrayList<LinearLayout>();
        mUserInputList = new ArrayList<LinearLayout>();
        mAddUserToGroupButton.setOnClickListener(new OnAddUserToGroupClicked());
        setUpUserPersonal();
        setupUserMeasure();
    }


    public void setUpUserPersonal() {

        // Without a passed-in user, a new GroupUser is created so the inputs below have an object
        // to read from and saveUserMeasures has one to write into.
        if (mUser == null)
            mUser = new GroupUser();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixel values: left 20, top 0, right 0, bottom 20.
        params.setMargins(20, 0, 0, 20);

        // The ids 0 to 3 passed to GenerateInput must match the cases 0 to 3 in saveUserMeasures,
        // which map each row back to its setter.
        LinearLayout username = InputHelper.GenerateInput(this, 0, params, this.getString(R.string.name), InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        InputHelper.getLayoutEditText(username).setText(mUser.getUserName());

        LinearLayout surname = InputHelper.GenerateInput(this, 1, params, getString(R.string.surname), InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        InputHelper.getLayoutEditText(surname).setText(mUser.getUserSurname());

        LinearLayout email = InputHelper.GenerateInput(this, 2, params, getString(R.string.email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        InputHelper.getLayoutEditText(email).setText(mUser.getUserEmail());

        LinearLayout phoneNumber = InputHelper.GenerateInput(this, 3, params, getString(R.string.phone), InputType.TYPE_CLASS_NUMBER);
        InputHelper.getLayoutEditText(phoneNumber).setText(mUser.getPhoneNumber());

        LinearLayout genderSpinnerHolder = InputHelper.GenerateGenderSpinner(this, new UpdateGroupUserActivity.OnGenderSelectedListener());
        Spinner spinner = (Spinner) genderSpinnerHolder.findViewById(R.id.gender_spinner);

        // Spinner position 0 means Female and any other position means Male. saveUserMeasures
        // reads the spinner back with the same mapping.
        if (mUser.getGender().equals("Female"))
            spinner.setSelection(0);
        else spinner.setSelection(1);

        // The list order here is what validate and saveUserMeasures index into, so reordering
        // these adds changes which fields are checked and read.
        mUserInputList.add(username);
        mUserInputList.add(surname);
        mUserInputList.add(email);
        mUserInputList.add(phoneNumber);
        mUserInputList.add(genderSpinnerHolder);
        mUserPersonDetailsHolder.addView(username);
        mUserPersonDetailsHolder.addView(surname);
        mUserPersonDetailsHolder.addView(email);
        mUserPersonDetailsHolder.addView(phoneNumber);
        mUserPersonDetailsHolder.addView(genderSpinnerHolder);


    }

    public void setupUserMeasure() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 0, 20);

        // The ITEM_ ids identify weight, metric height, imperial height and age in
        // saveUserMeasures. Only one height input is built, chosen by mUnits.
        LinearLayout weight = InputHelper.GenerateInput(this, MeasureType.ITEM_WEIGHT, params, this.getString(R.string.weight) + mWeightUnit, InputType.TYPE_CLASS_NUMBER, new WeightDialogFragment());
        InputHelper.getLayoutEditText(weight).setText(mUser.getWeight());

        LinearLayout height;
        if (mUnits == User.METRIC) {
            height = InputHelper.GenerateInput(this, MeasureType.ITEM_HEIGHT, params, this.getString(R.string.height) + mHeightUnit, InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            InputHelper.getLayoutEditText(height).setText(mUser.getHeightCM());
        } else {
            // The imperial height row holds two fields, feet_TV and inches_TV, under the single id
            // ITEM_INCHES. Their labels are built here, so mHeightUnit is not used in this branch.
            height = InputHelper.GenerateImperialInput(this, MeasureType.ITEM_INCHES, params, this.getString(R.string.height) + " (feet)", this.getString(R.string.height) + " (inches)", InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            EditText feet = (EditText) height.findViewById(R.id.feet_TV);
            feet.setText(mUser.getHeightFeet());
            EditText inches = (EditText) height.findViewById(R.id.inches_TV);
            inches.setText(mUser.getHeightInches());

        }

        LinearLayout age = InputHelper.GenerateInput(this, MeasureType.ITEM_AGE, params, getString(R.string.age), InputType.TYPE_CLASS_NUMBER, new AgeDialogFragment());
        InputHelper.getLayoutEditText(age).setText(mUser.getAge());


        mMeasureInputList.add(weight);
        mMeasureInputList.add(height);
        mMeasureInputList.add(age);
        mUserMeasureDetailsHolder.addView(weight);
        mUserMeasureDetailsHolder.addView(height);
        mUserMeasureDetailsHolder.addView(age);
    }

    /**
     * Copies every input back into mUser. Rows are matched by view id, not by list position,
     * except for the gender spinner. The user then gets a fresh date and the current unit system.
     */
    public void saveUserMeasures() {
        UiInformUtil.hideSoftKeyboard(this);


        for (LinearLayout linearLayout : mUserInputList) {

            EditText editText = InputHelper.getLayoutEditText(linearLayout);

            // Skip inputs without a text field and hidden inputs.
            if (editText == null || linearLayout.getVisibility() == View.GONE)
                continue;

            String value = editText.getText().toString().trim();
            // Rows with ids outside 0 to 3 fall through the switch unchanged.
            switch (linearLayout.getId()) {
                case 0:
                    mUser.setUserName("" + value);
                    break;
                case 1:
                    mUser.setUserSurname("" + value);
                    break;
                case 2:
                    mUser.setUserEmail("" + value);
                    break;
                case 3:
                    mUser.setPhoneNumber("" + value);
                    break;
            }


        }

        // Index 4 is the gender spinner holder, which setUpUserPersonal adds last.
        Spinner gender = (Spinner) mUserInputList.get(4).findViewById(R.id.gender_spinner);
        if (gender.getSelectedItemPosition() == 0) {
            mUser.setGender("Female");
        } else mUser.setGender("Male");


        for (LinearLayout linearLayout : mMeasureInputList) {

            EditText editText = InputHelper.getLayoutEditText(linearLayout);

            // If no single text field is found, fall back to inches_TV so the two-field imperial
            // height is not skipped. Case ITEM_INCHES then reads feet and inches itself.
            if (editText == null)
                editText = (EditText) linearLayout.findViewById(R.id.inches_TV);

            // Skip inputs without a text field and hidden inputs.
            if (editText == null || linearLayout.getVisibility() == View.GONE)
                continue;
            String value = editText.getText().toString().trim();
            switch (linearLayout.getId()) {
                case MeasureType.ITEM_AGE:
                    mUser.setAge("" + value);
                    break;
                case MeasureType.ITEM_HEIGHT:
                    mUser.setHeightCM("" + value);
                    break;
                // This case ignores value and reads both feet and inches directly. For example,
                // feet "5" and inches " 9 " are stored as "5" and "9" after trimming.
                case MeasureType.ITEM_INCHES:
                    EditText feet = (EditText) linearLayout.findViewById(R.id.feet_TV);
                    EditText inches = (EditText) linearLayout.findViewById(R.id.inches_TV);

                    mUser.setHeightFeet(feet.getText().toString().trim());
                    mUser.setHeightInches(inches.getText().toString().trim());

                    break;


                case MeasureType.ITEM_WEIGHT:
                    mUser.setWeight("" + value);
                    break;
            }


        }

        // The units saved with the user are the ones chosen in setupMetrics, so later reads know
        // whether to use the centimetre or the feet-and-inches fields.
        mUser.setUnits(mUnits);
        mUser.setDateAdded(Calendar.getInstance());
    }

    public void setupMetrics() {
        // With no stored user, or with METRIC units, metric labels are used, and any other
        // units value selects imperial. The fold unit is millimetres either way.
        User user = SharedPreferenceHelper.getUser(this);
        if (user != null) {
            if (user.getUnits() == User.METRIC) {
                {
                    mUnits = User.METRIC;
                    mFoldUnit = " (mm) ";
                    mHeightUnit = " (cm) ";
                    mWeightUnit = " (kg) ";
                }
            } else {
                // In imperial mode setupUserMeasure labels the height fields itself and reads only
                // mWeightUnit among these labels.
                mUnits = User.IMPERIAL;
                mFoldUnit = " (mm) ";
                mHeightUnit = "(feet, inches)";
                mWeightUnit = " (pounds) ";
            }
        } else {
            mUnits = User.METRIC;
            mFoldUnit = " (mm) ";
            mHeightUnit = " (cm) ";
            mWeightUnit = " (kg) ";
        }
    }


    /**
     * Checks only the required personal fields and stops at the first empty one, putting an error
     * on just that field.
     */
    public boolean validate() {
        boolean valid = true;
        // With five rows, size minus 2 is 3, so i runs over 0, 1 and 2. Index 2 is then skipped,
        // which leaves only the name and surname to check.
        for (int i = 0; i < mUserInputList.size() - 2; i++) {

            EditText editText = InputHelper.getLayoutEditText(mUserInputList.get(i));

            // Email and phone number are optional.
            if (editText == null || i == 2 || i == 3)
                continue;
            String value = editText.getText().toString().trim();


            if (value.equals("")) {
                valid = false;
                editText.setError("Can't be empty");
                break;
            }

        }
        return valid;

    }


    private class OnAddUserToGroupClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // saveUserMeasures runs only after validation passes, so a failed check leaves mUser
            // unchanged.
            if (validate()) {

                saveUserMeasures();

                DBHelper dbHelper = new DBHelper(UpdateGroupUserActivity.this, "groupuserealations");

                // If the update returns false, nothing is shown and the activity stays open with
                // the edited values still in mUser.
                if (dbHelper.updateGroupUser(mUser)) {
                    Intent intent = new Intent();
                    // The updated user goes back under the same "group_user" key that handleExtras
                    // reads it from.
                    intent.putExtra("group_user", mUser);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else DialogHelper.showSimpleMessage(UpdateGroupUserActivity.this, getString(R.string.add_user_to_group_validation_message));
        }
    }

    /**
     * Both callbacks are empty; the selected gender is read from the spinner when saving, not
     * tracked on each change.
     */
    public class OnGenderSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
