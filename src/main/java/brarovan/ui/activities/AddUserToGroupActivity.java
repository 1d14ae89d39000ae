/*
 * Collects a new member's personal details and body measurements for one group and saves them as a
 * group-user relation row. handleExtras loads the group named by the group_id extra, and
 * setupViews then titles the screen with its name, picks units, and builds the input rows at run
 * time into two holders, also keeping the rows in two lists. On the button, validate checks those
 * lists and saveUserMeasures copies the visible fields into mUser. The serialized user is then
 * inserted through GroupUserRelationProvider with the group id, and the screen finishes with
 * RESULT_OK.
 */
package brarovan.ui.activities;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import brarovan.R;
import brarovan.base.BaseBackActivity;
import brarovan.database.newdb.DBHelper;
import brarovan.database.newdb.GroupUserRelationProvider;
import brarovan.dialog_fragments.AgeDialogFragment;
import brarovan.dialog_fragments.HeightDialogFragment;
import brarovan.dialog_fragments.WeightDialogFragment;
import brarovan.helpers.DialogHelper;
import brarovan.helpers.InputHelper;
import brarovan.helpers.SharedPreferenceHelper;
import brarovan.helpers.UiInformUtil;
import brarovan.objects.Group;
import brarovan.objects.GroupUser;
import brarovan.objects.MeasureType;
import brarovan.objects.User;

import java.util.ArrayList;
import java.util.Calendar;

public class AddUserToGroupActivity extends BaseBackActivity {
    private Button mAddUserToGroupButton;
    private LinearLayout mUserPersonDetailsHolder, mUserMeasureDetailsHolder;
    /**
     * Rows are kept in creation order: mUserInputList is name, surname, email, phone, then the
     * gender holder, and mMeasureInputList is weight, height, age. saveUserMeasures reads the
     * gender holder by index 4, and validate's loop bound depends on this order.
     */
    private ArrayList<LinearLayout> mMeasureInputList, mUserInputList;
    /**
     * Created in setUpUserPersonal and filled from the inputs on save; its getters prefill the
     * rows, so a new user shows GroupUser's initial values.
     */
    private GroupUser mUser;
    /**
     * User.METRIC or User.IMPERIAL, set by setupMetrics; it decides the height row's layout and is
     * stored on the user when saving.
     */
    private int mUnits;
    private String mWeightUnit, mFoldUnit, mHeightUnit;
    private Group mGroup;

    @Override
    public int getViewResId() {
        return R.layout.activity_add_user_to_group;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        if (getIntent() != null) {
            if (getIntent().hasExtra("group_id")) {
                String groupId = getIntent().getStringExtra("group_id");
                DBHelper dbHelper = new DBHelper(this, "groups");
                Cursor cursor = dbHelper.findGroupById(groupId);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 1 of the first row holds the serialized group; the intent's id is set
                    // on the result because onClick stores it as group_id.
                    mGroup = Group.deserialize(cursor.getString(1));
                    mGroup.setDatabaseId(groupId);
                }
                // The cursor is closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void findViews() {
        mUserMeasureDetailsHolder = (LinearLayout) findViewById(R.id.user_details_holder);
        mUserPersonDetailsHolder = (LinearLayout) findViewById(R.id.user_personal_details_holder);
        mAddUserToGroupButton = (Button) findViewById(R.id.add_user_to_group_button);
    }

    @Override
    public void setupViews() {
        // Reads mGroup, so handleExtras must have found the group before this runs.
        getSupportActionBar().setTitle(getString(R.string.add_user_to_group_title) + " " + mGroup.getName());
        // setupMetrics must run first because setupUserMeasure builds its labels from the unit
        // strings and mUnits; both lists must exist before the setup methods add to them.
        setupMetrics();
        mMeasureInputList = new ArrayList<>();
        mUserInputList = new ArrayList<>();
        mAddUserToGroupButton.setOnClickListener(new OnAddUserToGroupClicked());
        mAddUserToGroupButton.setText(getString(R.string.add_user_to_group_button));
        setUpUserPersonal();
        setupUserMeasure();
    }

    private class OnAddUserToGroupClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // On failure nothing is saved and one generic message is shown.
            if (validate()) {
                // saveUserMeasures must run before the insert: it copies every visible field into
                // mUser, which is then serialized.
                saveUserMeasures();
                ContentValues contentValues = new ContentValues();
                contentValues.put("group_id", mGroup.getDatabaseId());
                contentValues.put("user", mUser.serialize(mUser));
                // The username is also stored as its own column beside the serialized user.
                contentValues.put("username", mUser.getUserName());
                getContentResolver().insert(GroupUserRelationProvider.CONTENT_URI, contentValues);
                // RESULT_OK lets the opening screen know a user was added.
                setResult(RESULT_OK);
                finish();
            } else {
                DialogHelper.showSimpleMessage(AddUserToGroupActivity.this, getString(R.string.add_user_to_group_validation_message));
            }
        }
    }

    public void setUpUserPersonal() {
        // An existing mUser is reused so the form shows its values; the first call creates a blank
        // one.
        if (mUser == null) {
            mUser = new GroupUser();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 20 on the left and 20 at the bottom.
        params.setMargins(20, 0, 0, 20);
        // The second argument, 0 to 3 here, is the id that saveUserMeasures switches on to tell
        // the four text rows apart.
        LinearLayout username = InputHelper.GenerateInput(this, 0, params, getString(R.string.name), InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        InputHelper.getLayoutEditText(username).setText(mUser.getUserName());
        LinearLayout surname = InputHelper.GenerateInput(this, 1, params, getString(R.string.surname), InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        InputHelper.getLayoutEditText(surname).setText(mUser.getUserSurname());
        LinearLayout email = InputHelper.GenerateInput(this, 2, params, getString(R.string.email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        InputHelper.getLayoutEditText(email).setText(mUser.getUserEmail());
        LinearLayout phone = InputHelper.GenerateInput(this, 3, params, getString(R.string.phone), InputType.TYPE_CLASS_NUMBER);
        InputHelper.getLayoutEditText(phone).setText(mUser.getPhoneNumber());
        LinearLayout genderSpinnerHolder = InputHelper.GenerateGenderSpinner(this, new OnGenderSelectedListener());
        Spinner spinner = (Spinner) genderSpinnerHolder.findViewById(R.id.gender_spinner);
        // Female maps to spinner position 0 and any other stored gender to 1, the same mapping
        // saveUserMeasures uses when reading it back.
        if (mUser.getGender().equals("Female")) {
            spinner.setSelection(0);
        } else
            spinner.setSelection(1);
        // The list order, with the gender holder fifth, is what validate and saveUserMeasures
        // index into.
        mUserInputList.add(username);
        mUserInputList.add(surname);
        mUserInputList.add(email);
        mUserInputList.add(phone);
        mUserInputList.add(genderSpinnerHolder);
        mUserPersonDetailsHolder.addView(username);
        mUserPersonDetailsHolder.addView(surname);
        mUserPersonDetailsHolder.addView(email);
        mUserPersonDetailsHolder.addView(phone);
        mUserPersonDetailsHolder.addView(genderSpinnerHolder);
    }

    public void setupUserMeasure() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 0, 20);
        // Labels get the unit text appended, for example weight plus " (kg) " in metric; each
        // measure row also gets a dialog fragment passed to InputHelper.
        LinearLayout weight = InputHelper.GenerateInput(this, MeasureType.ITEM_WEIGHT, params, getString(R.string.weight) + mWeightUnit, InputType.TYPE_CLASS_NUMBER, new WeightDialogFragment());
        InputHelper.getLayoutEditText(weight).setText(mUser.getWeight());
        //Based on units, decide what our height input will look like
        LinearLayout height;
        // METRIC means one centimetre field; otherwise feet and inches get separate
        // fields.
        if (mUnits == User.METRIC) {
            height = InputHelper.GenerateInput(this, MeasureType.ITEM_HEIGHT, params, getString(R.string.height) + mHeightUnit, InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            InputHelper.getLayoutEditText(height).setText(mUser.getHeightCM());
        } else {
            // The imperial layout uses ITEM_INCHES as its id and holds two fields, feet_TV and
            // inches_TV, each prefilled from the user.
            height = InputHelper.GenerateImperialInput(this, MeasureType.ITEM_INCHES,
                    params,
                    getString(R.string.height) + " (feet)",
                    getString(R.string.height) + " (inches)",
                    InputType.TYPE_CLASS_NUMBER,
                    new HeightDialogFragment());
            EditText feet = (EditText) height.findViewById(R.id.feet_TV);
            feet.setText(mUser.getHeightFeet());
            EditText inches = (EditText) height.findViewById(R.id.inches_TV);
            inches.setText(mUser.getHeightInches());
        }
        LinearLayout age = InputHelper.GenerateInput(AddUserToGroupActivity.this, MeasureType.ITEM_AGE, params, getString(R.string.age), InputType.TYPE_CLASS_NUMBER, new AgeDialogFragment());
        InputHelper.getLayoutEditText(age).setText(mUser.getAge());
        // Rows are listed weight, height, age, but saveUserMeasures identifies them by id, not by
        // position.
        mMeasureInputList.add(weight);
        mMeasureInputList.add(height);
        mMeasureInputList.add(age);
        mUserMeasureDetailsHolder.addView(weight);
        mUserMeasureDetailsHolder.addView(height);
        mUserMeasureDetailsHolder.addView(age);
    }

    public void saveUserMeasures() {
        // The keyboard is hidden before the fields are read; everything below only copies text
        // into mUser.
        UiInformUtil.hideSoftKeyboard(this);
        //First get personal information
        for (LinearLayout linearLayout : mUserInputList) {
            EditText e = InputHelper.getLayoutEditText(linearLayout);
            if (e != null) {
                // Rows hidden with GONE are skipped, so their values on mUser stay as they were.
                if (linearLayout.getVisibility() != View.GONE) {
                    String value = e.getText().toString().trim();
                    // Ids 0 to 3 are the ones given to the text rows in setUpUserPersonal.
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
            }
        }
        //Then get gender from spinner
        Spinner gender = (Spinner) mUserInputList.get(4).findViewById(R.id.gender_spinner);
        // Position 0 becomes Female and anything else Male, mirroring the selection made in
        // setUpUserPersonal; the gender row is read regardless of its visibility.
        if (gender.getSelectedItemPosition() == 0) {
            mUser.setGender("Female");
        } else
            mUser.setGender("Male");
        for (LinearLayout linearLayout : mMeasureInputList) {
            EditText e = InputHelper.getLayoutEditText(linearLayout);
            // The imperial height layout has no single field here, so inches_TV stands in to pass
            // the null check; case ITEM_INCHES then reads both feet and inches.
            if (e == null) {
                e = (EditText) linearLayout.findViewById(R.id.inches_TV);
            }
            if (e != null) {
                if (linearLayout.getVisibility() != View.GONE) {
                    String value = e.getText().toString().trim();
                    // These cases match the ids given to the inputs in setupUserMeasure;
                    // ITEM_HEIGHT exists only in metric, ITEM_INCHES only in imperial.
                    switch (linearLayout.getId()) {
                        case MeasureType.ITEM_WEIGHT:
                            mUser.setWeight("" + value);
                            break;
                        case MeasureType.ITEM_HEIGHT:
                            mUser.setHeightCM("" + value);
                            break;
                        case MeasureType.ITEM_AGE:
                            mUser.setAge("" + value);
                            break;
                        case MeasureType.ITEM_INCHES:
                            //Imperial height is stored as feet and inches
                            EditText feet = (EditText) linearLayout.findViewById(R.id.feet_TV);
                            EditText inches = (EditText) linearLayout.findViewById(R.id.inches_TV);
                            // Feet and inches are stored as separate strings; no conversion to
                            // centimetres happens here.
                            mUser.setHeightFeet(feet.getText().toString().trim());
                            mUser.setHeightInches(inches.getText().toString().trim());
                            break;
                    }
                }
            }
        }
        // Units and the current time are set after all the fields, so the saved user records the
        // unit system its values were typed in.
        mUser.setUnits(mUnits);
        mUser.setDateAdded(Calendar.getInstance());
    }

    /**
     * Any stored units value other than METRIC is treated as IMPERIAL; with no stored app user the
     * screen uses metric.
     */
    public void setupMetrics() {
        User appUser;
        appUser = SharedPreferenceHelper.getUser(AddUserToGroupActivity.this);
        if (appUser != null) {
            //Set units according to user preferences
            if (appUser.getUnits() == User.METRIC) {
                mUnits = User.METRIC;
                mFoldUnit = " (mm) ";
                mHeightUnit = " (cm) ";
                mWeightUnit = " (kg) ";
            } else {
                mUnits = User.IMPERIAL;
                mFoldUnit = " (mm) ";
                // In imperial the height label does not use this value; setupUserMeasure appends "
                // (feet)" and " (inches)" itself.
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

    public boolean validate() {
        boolean validate = true;
        // The bound is size minus 3: with the five personal rows that is 2, so only index 0 (name)
        // and index 1 (surname) must be non-blank, while email, phone and gender are not checked.
        for (int i = 0; i < mUserInputList.size() - 3; i++) {
            EditText item = InputHelper.getLayoutEditText(mUserInputList.get(i));
            // A row with no text field is skipped rather than failing validation.
            if (item != null) {
                String value = item.getText().toString().trim();
                if (value.equals("")) {
                    validate = false;
                    // The first blank field settles the result.
                    break;
                }
            }
        }
        return validate;
    }

    /**
     * Gender changes are not handled as they happen; the spinner position is read when saving.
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
