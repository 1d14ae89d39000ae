/*
 * Builds the input form for one body measurement, reads the typed values into a map keyed by
 * MeasureType ITEM_ ids, and opens ResultActivity with the computed MeasureType. setupViews runs
 * setupMetrics, which picks unit labels from the optional user, and then showMeasureType builds
 * the user card (weight, height, age, gender) and the skinfold card for the stored measure type.
 * mInputList holds the four user rows at indices 0 to 3, followed by the skinfold rows of the
 * current type, and several methods rely on that order. The type spinner and the options menu
 * rebuild parts of the form, and OnCalculateClicked reads mInputList and mUnits to compute the
 * result.
 */
package brarovan.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import brarovan.R;
import brarovan.base.BaseBackActivity;
import brarovan.dialog_fragments.AbdominalDialogFragment;
import brarovan.dialog_fragments.AgeDialogFragment;
import brarovan.dialog_fragments.ChestDialogFragment;
import brarovan.dialog_fragments.HeightDialogFragment;
import brarovan.dialog_fragments.MidaxDialogFragment;
import brarovan.dialog_fragments.SubscapDialogFragment;
import brarovan.dialog_fragments.SuprilDialogFragment;
import brarovan.dialog_fragments.ThighDialogFragment;
import brarovan.dialog_fragments.TricepDialogFragment;
import brarovan.dialog_fragments.WeightDialogFragment;
import brarovan.exceptions.InvalidMeasureTypeException;
import brarovan.helpers.DialogHelper;
import brarovan.helpers.InputHelper;
import brarovan.helpers.SharedPreferenceHelper;
import brarovan.helpers.UiInformUtil;
import brarovan.objects.BMI;
import brarovan.objects.FourSite;
import brarovan.objects.GroupUser;
import brarovan.objects.MeasureType;
import brarovan.objects.SevenSite;
import brarovan.tags.RequestCodes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for entering the user data and the measurements of a body fat calculation.
 */
public class MeasureActivity extends BaseBackActivity {

    /**
     * Bundle key under which the last computed measure is saved and restored when the activity is
     * recreated.
     */
    private final String KEY_MEASURE = "MEASURE";
    private LinearLayout mUserCard;
    private LinearLayout mSkinfoldCard;
    private Button mCalculate;
    /**
     * Input rows in form order: indices 0 to 3 are weight, height, age and the gender holder from
     * setupUser, then 4 or 7 skinfold rows (BMI adds none). clearSkinFoldCard, the clear menu and
     * the gender lookup all depend on this layout.
     */
    private ArrayList<LinearLayout> mInputList;
    private Spinner mSpinner;

    //The user, comes from the "user" Intent extra
    private GroupUser mGroupUser;

    //Holds the measure results
    private MeasureType mMeasure;

    //Unit labels, change with units
    private String mFoldUnit;
    private String mHeightUnit;
    private String mWeightUnit;

    // GroupUser.METRIC or GroupUser.IMPERIAL
    private int mUnits;

    /**
     * The MeasureType TYPE_ code of the inputs shown. These are the same codes as the spinner positions and the
     * stored last type. The clear menu uses this to know how many trailing inputs to empty.
     */
    int mSelectedType;

    @Override
    public int getViewResId() {
        return R.layout.fragment_measure;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        // The user extra is optional; without it mGroupUser stays null, the form starts empty and
        // metric units are used.
        if (getIntent().getExtras().containsKey("user")) {
            mGroupUser = (GroupUser) getIntent().getExtras().getSerializable("user");
        }
        // A saved measure is read here as well as in onRestoreInstanceState, so mMeasure is
        // already set before the views are built.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MEASURE)) {
                mMeasure = (MeasureType) savedInstanceState.getSerializable(KEY_MEASURE);
            }
        }
    }

    @Override
    public void findViews() {
        mUserCard = (LinearLayout) findViewById(R.id.user_card);
        mSkinfoldCard = (LinearLayout) findViewById(R.id.skinfold_card);
        mCalculate = (Button) findViewById(R.id.calculate);
    }

    @Override
    public void setupViews() {
        getSupportActionBar().setTitle(getString(R.string.measure_activity_title));
        mCalculate.setOnClickListener(new MeasureActivity.OnCalculateClicked());
        // setupMetrics must run after findViews, since it adds rows to mUserCard and
        // mSkinfoldCard.
        setupMetrics();
    }

    //Setup units and unit labels
    public void setupMetrics() {
        //If info is based on a single user
        if (mGroupUser != null) {
            //Metric units
            if (mGroupUser.getUnits() == GroupUser.METRIC) {
                // Skinfolds are in millimetres in every branch; only the height and weight labels
                // change with the unit.
                mUnits = GroupUser.METRIC;
                mFoldUnit = " (mm) ";
                mHeightUnit = " (cm) ";
                mWeightUnit = " (kg) ";
            }
            //Imperial units
            else {
                // The imperial height label is not used by setupUser, which builds its own feet
                // and inches labels for the two-field height row.
                mUnits = GroupUser.IMPERIAL;
                mFoldUnit = " (mm) ";
                mHeightUnit = "(feet, inches)";
                mWeightUnit = " (pounds) ";
            }
            //Not based on a single user
        } else {
            // Without a user the form is always metric, and the unit switch menu leaves it that
            // way.
            mUnits = GroupUser.METRIC;
            mFoldUnit = " (mm) ";
            mHeightUnit = " (cm) ";
            mWeightUnit = " (kg) ";
        }
        // Rebuilds the whole form with the new labels, so callers must have emptied mUserCard
        // first, as onOptionsItemSelected does; addView appends, so otherwise the user rows would
        // appear twice.
        showMeasureType();
    }

    public void showMeasureType() {
        // A fresh list is needed because setupUser appends and the setup methods index 2 and 3,
        // which must be the age and gender rows of this build.
        mInputList = new ArrayList<>();
        setupUser();
        //Show the inputs of the last used measure type
        int type = SharedPreferenceHelper.getLastMeasureType(this);

        // The stored code is read here as a TYPE_ constant and passed below as the spinner
        // position, so the two numberings must stay aligned.
        switch (type) {
            case MeasureType.TYPE_4SITE:
                setup4Site();
                break;
            case MeasureType.TYPE_7SITE:
                setup7Site();
                break;
            case MeasureType.TYPE_BMI:
                setupBMI();
                break;
            default:
                //Unknown type, fall back to 4 site
                setup4Site();
                break;
        }
        setupMeasureSpinner(type);
    }

    public void setupMeasureSpinner(int type) {
        // Spinner element
        mSpinner = (Spinner) findViewById(R.id.measure_spinner);
        // When the selected position changes, the listener clears the skinfold card, rebuilds it
        // for the new type and stores that type.
        mSpinner.setOnItemSelectedListener(new OnMeasureTypeSelectedListener());
        // Spinner Drop down elements
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.measurement_array, R.layout.spinner);
        adapter.setDropDownViewResource(R.layout.spinner);
        mSpinner.setAdapter(adapter);
        // Selects the row for the stored type, so the spinner matches the inputs just built.
        mSpinner.setSelection(type);
    }

    public void setupBMI() {
        // BMI needs only weight and height, so age (index 2) and gender (index 3) are hidden;
        // OnCalculateClicked skips GONE rows, so their values are not collected. No skinfold rows
        // are added.
        mSelectedType = MeasureType.TYPE_BMI;
        mInputList.get(2).setVisibility(LinearLayout.GONE);
        mInputList.get(3).setVisibility(LinearLayout.GONE);
    }

    //Setup the user segment of the input
    //The input ids are also the keys of the values passed to the calculation
    public void setupUser() {
        LinearLayout weight;
        LinearLayout height;
        LinearLayout age;
        // Every row here shares one params object with a 20 px left and bottom margin.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 0, 20);
        // The id ITEM_WEIGHT becomes the map key for weight in OnCalculateClicked.
        weight = InputHelper.GenerateInput(this, MeasureType.ITEM_WEIGHT, params, getString(R.string.weight) + mWeightUnit, InputType.TYPE_CLASS_NUMBER, new WeightDialogFragment());
        if (mGroupUser != null) {
            InputHelper.getLayoutEditText(weight).setText(mGroupUser.getWeight());
        }
        //Setup height params based on unit

        if (mUnits == GroupUser.METRIC) {
            height = InputHelper.GenerateInput(this, MeasureType.ITEM_HEIGHT, params, getString(R.string.height) + mHeightUnit, InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            if (mGroupUser != null) {
                InputHelper.getLayoutEditText(height).setText(mGroupUser.getHeightCM());
            }
        }
        //Special imperial
        else {
            // Imperial height is one layout with id ITEM_INCHES that holds separate feet and inches
            // fields. It is collected under keys ITEM_HEIGHT (feet) and ITEM_INCHES (inches).
            height = InputHelper.GenerateImperialInput(this, MeasureType.ITEM_INCHES, params, getString(R.string.height) + " (feet)", getString(R.string.height) + " (inches)", InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            // The feet and inches fields are looked up inside the generated row so that each can
            // be prefilled here and read separately in OnCalculateClicked.
            EditText feet = ((EditText) height.findViewById(R.id.feet_TV));
            EditText inches = ((EditText) height.findViewById(R.id.inches_TV));
            if (mGroupUser != null) {
                feet.setText(mGroupUser.getHeightFeet());
                inches.setText(mGroupUser.getHeightInches());
            }
        }
        age = InputHelper.GenerateInput(this, MeasureType.ITEM_AGE, params, getString(R.string.age), InputType.TYPE_CLASS_NUMBER, new AgeDialogFragment());
        if (mGroupUser != null) {
            InputHelper.getLayoutEditText(age).setText(mGroupUser.getAge());
        }
        //Gender spinner
        LinearLayout genderSpinnerHolder = InputHelper.GenerateGenderSpinner(this, new OnGenderSelectedListener());
        // Any gender other than exactly "Female", and a missing user, selects position 1;
        // OnCalculateClicked passes the position on as the gender value.
        Spinner spinner = (Spinner) genderSpinnerHolder.findViewById(R.id.gender_spinner);
        //User gender, female is 0
        if (mGroupUser != null && mGroupUser.getGender().equals("Female")) spinner.setSelection(0);
        else spinner.setSelection(1);
        //Add divs to the input list
        mInputList.add(weight);
        // Insertion order puts weight, height, age and gender at indices 0 to 3.
        mInputList.add(height);
        mInputList.add(age);
        mInputList.add(genderSpinnerHolder);
        //Add Divs to the screen
        mUserCard.addView(weight);
        mUserCard.addView(height);
        mUserCard.addView(age);
        mUserCard.addView(genderSpinnerHolder);
    }

    public void setup4Site() {
        mSelectedType = MeasureType.TYPE_4SITE;
        // Shows age and gender again in case an earlier BMI setup hid them.
        mInputList.get(2).setVisibility(LinearLayout.VISIBLE);
        mInputList.get(3).setVisibility(LinearLayout.VISIBLE);
        LinearLayout abdominal;
        LinearLayout suprailiac;
        LinearLayout tricep;
        LinearLayout thigh;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(20, 0, 0, 20);

        abdominal = InputHelper.GenerateInput(this, MeasureType.ITEM_ABDOMINAL, params, getString(R.string.abdominal) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new AbdominalDialogFragment());
        suprailiac = InputHelper.GenerateInput(this, MeasureType.ITEM_SUPRAILIAC, params, getString(R.string.suprailiac) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new SuprilDialogFragment());
        tricep = InputHelper.GenerateInput(this, MeasureType.ITEM_TRICEP, params, getString(R.string.tricep) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new TricepDialogFragment());

        thigh = InputHelper.GenerateInput(this, MeasureType.ITEM_THIGH, params, getString(R.string.thigh) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ThighDialogFragment());
        // The last skinfold row gets a done action instead of next, so the keyboard ends entry at
        // that row.
        InputHelper.getLayoutEditText(thigh).setImeOptions(EditorInfo.IME_ACTION_DONE);

        //Add divs to the input list
        mInputList.add(abdominal);
        mInputList.add(suprailiac);
        mInputList.add(tricep);
        mInputList.add(thigh);

        //Add Divs to the screen
        mSkinfoldCard.addView(abdominal);
        mSkinfoldCard.addView(suprailiac);
        mSkinfoldCard.addView(tricep);
        mSkinfoldCard.addView(thigh);
    }


    public void setup7Site() {
        mSelectedType = MeasureType.TYPE_7SITE;
        //Generate abdominal, chest, suprailiac, midaxillary, subscapular, tricep, and thigh
        mInputList.get(2).setVisibility(LinearLayout.VISIBLE);
        mInputList.get(3).setVisibility(LinearLayout.VISIBLE);
        LinearLayout abdominal;
        LinearLayout chest;
        LinearLayout suprailiac;
        LinearLayout midax;
        LinearLayout subscap;
        LinearLayout tricep;
        LinearLayout thigh;

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 0, 20);

        // This order is also the range the clear menu empties, which takes the last seven rows of
        // mInputList.
        abdominal = InputHelper.GenerateInput(this, MeasureType.ITEM_ABDOMINAL, params, getString(R.string.abdominal) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new AbdominalDialogFragment());
        chest = InputHelper.GenerateInput(this, MeasureType.ITEM_CHEST, params, getString(R.string.chest) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ChestDialogFragment());
        suprailiac = InputHelper.GenerateInput(this, MeasureType.ITEM_SUPRAILIAC, params, getString(R.string.suprailiac) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new SuprilDialogFragment());
        midax = InputHelper.GenerateInput(this, MeasureType.ITEM_MIDAXILLARY, params, getString(R.string.midaxillary) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new MidaxDialogFragment());
        subscap = InputHelper.GenerateInput(this, MeasureType.ITEM_SUBSCAPULAR, params, getString(R.string.subscapular) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new SubscapDialogFragment());
        tricep = InputHelper.GenerateInput(this, MeasureType.ITEM_TRICEP, params, getString(R.string.tricep) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new TricepDialogFragment());

        thigh = InputHelper.GenerateInput(this, MeasureType.ITEM_THIGH, params, getString(R.string.thigh) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ThighDialogFragment());
        InputHelper.getLayoutEditText(thigh).setImeOptions(EditorInfo.IME_ACTION_DONE);

        //Add divs to the input list
        mInputList.add(abdominal);
        mInputList.add(chest);
        mInputList.add(suprailiac);
        mInputList.add(midax);
        mInputList.add(subscap);
        mInputList.add(tricep);
        mInputList.add(thigh);

        //Add Divs to the screen
        mSkinfoldCard.addView(abdominal);
        mSkinfoldCard.addView(chest);
        mSkinfoldCard.addView(suprailiac);
        mSkinfoldCard.addView(midax);
        mSkinfoldCard.addView(subscap);
        mSkinfoldCard.addView(tricep);
        mSkinfoldCard.addView(thigh);
    }

    public void clearSkinFoldCard() {
        if (mInputList != null)
            mInputList = new ArrayList<LinearLayout>(mInputList.subList(0, 4));
        if (mSkinfoldCard != null) {
            // Removes every skinfold view from the screen, so the setup that follows adds a full
            // set without duplicates.
            mSkinfoldCard.removeAllViews();
        }
    }

    /**
     * Results from ResultActivity, started with REQUEST_SAVE_LISTEN, are not acted on here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a computed measure is saved; before the first calculation nothing is written.
        if (mMeasure != null) {
            outState.putSerializable(KEY_MEASURE, mMeasure);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MEASURE)) {
                mMeasure = (MeasureType) savedInstanceState.getSerializable(KEY_MEASURE);
            }
        }
    }

    /**
     * Selecting a gender only hides the keyboard; the position is read from the spinner when
     * calculating.
     */
    private class OnGenderSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            UiInformUtil.hideSoftKeyboard(MeasureActivity.this);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    private class OnMeasureTypeSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            UiInformUtil.hideSoftKeyboard(MeasureActivity.this);
            // Rebuild order: first drop the old skinfold rows, then add the rows for pos, then
            // store the type so showMeasureType restores it next time. Each store passes a measure
            // object of that type built with 0.
            clearSkinFoldCard();
            try {
                switch (pos) {
                    case 0:
                        setup4Site();
                        SharedPreferenceHelper.setLastMeasureType(MeasureActivity.this, new FourSite(0));
                        break;
                    case 1:
                        setup7Site();
                        SharedPreferenceHelper.setLastMeasureType(MeasureActivity.this, new SevenSite(0));
                        break;
                    case 2:
                        setupBMI();
                        SharedPreferenceHelper.setLastMeasureType(MeasureActivity.this, new BMI(0));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                //Set up the inputs again when storing the type failed
                switch (pos) {
                    case 0:
                        setup4Site();
                        break;
                    case 1:
                        setup7Site();
                        break;
                    case 2:
                        setupBMI();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Collects every visible input into theValues, stops with a message at the first empty field,
     * then computes the measure for the spinner position and hands it to ResultActivity.
     */
    private class OnCalculateClicked implements View.OnClickListener {

        @Override
        public void onClick(View V) {
            HashMap<Integer, Double> theValues = new HashMap<>();
            UiInformUtil.hideSoftKeyboard(MeasureActivity.this);
            //Collect values

            for (LinearLayout layout : mInputList) {
                // When no EditText is found, the row's inches field takes its place for the empty
                // check; a row with neither field adds nothing to the map.
                EditText editText = InputHelper.getLayoutEditText(layout);
                //If no edittext was found check for imperial height
                if (editText == null) {
                    // Only the imperial height layout has an inches field. Inches goes through the
                    // empty check below, and feet is checked separately under case ITEM_INCHES.
                    editText = (EditText) layout.findViewById(R.id.inches_TV);
                }
                if (editText != null) {
                    // GONE rows, such as age and gender under BMI, are left out of the map even if
                    // they hold text.
                    if (layout.getVisibility() == LinearLayout.GONE) {
                        //Hidden inputs are skipped

                    } else {
                        if (editText.getText().toString().equals("")) {
                            DialogHelper.showSimpleMessage(MeasureActivity.this, getString(R.string.invalid_entries));
                            return;
                        } else {
                            // The trimmed text is parsed to a Double. Every case uses this value
                            // except ITEM_INCHES, which reads both of its fields itself.
                            Double value = Double.parseDouble(editText.getText().toString().trim());
                            //Add to hash where hash holds rule type
                            int id = layout.getId();
                            switch (id) {
                                case MeasureType.ITEM_WEIGHT:
                                    theValues.put(MeasureType.ITEM_WEIGHT, value);
                                    break;
                                // Example: 5 ft 11 in gives ITEM_HEIGHT 5.0 and ITEM_INCHES 11.0,
                                // while metric 180 cm gives ITEM_HEIGHT 180.0. So ITEM_HEIGHT means feet
                                // or centimetres depending on mUnits.
                                case MeasureType.ITEM_INCHES:
                                    // Feet is checked here because only inches went through the
                                    // empty check above.
                                    EditText feet = (EditText) layout.findViewById(R.id.feet_TV);
                                    if (feet.getText().toString().equals("")) {
                                        DialogHelper.showSimpleMessage(MeasureActivity.this, getString(R.string.invalid_entries));
                                        return;
                                    }
                                    EditText inches = (EditText) layout.findViewById(R.id.inches_TV);
                                    theValues.put(MeasureType.ITEM_HEIGHT, Double.parseDouble(feet.getText().toString().trim()));
                                    theValues.put(MeasureType.ITEM_INCHES, Double.parseDouble(inches.getText().toString().trim()));
                                    break;
                                case MeasureType.ITEM_HEIGHT:
                                    theValues.put(MeasureType.ITEM_HEIGHT, value);
                                    break;
                                case MeasureType.ITEM_AGE:
                                    theValues.put(MeasureType.ITEM_AGE, value);
                                    break;
                                case MeasureType.ITEM_ABDOMINAL:
                                    theValues.put(MeasureType.ITEM_ABDOMINAL, value);
                                    break;
                                case MeasureType.ITEM_CHEST:
                                    theValues.put(MeasureType.ITEM_CHEST, value);
                                    break;
                                case MeasureType.ITEM_SUPRAILIAC:
                                    theValues.put(MeasureType.ITEM_SUPRAILIAC, value);
                                    break;
                                case MeasureType.ITEM_MIDAXILLARY:
                                    theValues.put(MeasureType.ITEM_MIDAXILLARY, value);
                                    break;
                                case MeasureType.ITEM_SUBSCAPULAR:
                                    theValues.put(MeasureType.ITEM_SUBSCAPULAR, value);
                                    break;
                                case MeasureType.ITEM_TRICEP:
                                    theValues.put(MeasureType.ITEM_TRICEP, value);
                                    break;
                                case MeasureType.ITEM_THIGH:
                                    theValues.put(MeasureType.ITEM_THIGH, value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

            }
            MeasureType measure = null;
            try {
                // The spinner position, not mSelectedType, picks the calculation: 0 four site, 1
                // seven site, 2 BMI.
                int calcType = mSpinner.getSelectedItemPosition();
                switch (calcType) {
                    // Gender goes in under ITEM_GENDER as the spinner position: 0 female, 1 otherwise.
                    case 0:
                        //Add gender
                        theValues.put(MeasureType.ITEM_GENDER, (double) InputHelper.getLayoutSpinner(mInputList.get(3)).getSelectedItemPosition());
                        //4 Site
                        if (mUnits == GroupUser.METRIC) {
                            // The second argument is the unit code.
                            measure = new FourSite(0);
                            // Example: a filled metric four site form gives eight keys here:
                            // weight, height, age, abdominal, suprailiac, tricep, thigh and
                            // gender. An imperial one adds ITEM_INCHES, for nine.
                            measure.calculateResult(theValues, GroupUser.METRIC);
                        } else {
                            measure = new FourSite(0);
                            measure.calculateResult(theValues, GroupUser.IMPERIAL);
                        }
                        break;
                    case 1:
                        //Add gender
                        theValues.put(MeasureType.ITEM_GENDER, (double) InputHelper.getLayoutSpinner(mInputList.get(3)).getSelectedItemPosition());
                        //7 Site
                        if (mUnits == GroupUser.METRIC) {
                            measure = new SevenSite(0);
                            measure.calculateResult(theValues, GroupUser.METRIC);
                        } else {
                            measure = new SevenSite(0);
                            measure.calculateResult(theValues, GroupUser.IMPERIAL);
                        }
                        break;
                    case 2:
                        //BMI has no gender requirement
                        if (mUnits == GroupUser.METRIC) {
                            // Under BMI the age and gender rows are hidden, so theValues holds
                            // only weight and height, plus ITEM_INCHES for imperial.
                            measure = new BMI(0);
                            measure.calculateResult(theValues, GroupUser.METRIC);
                        } else {
                            measure = new BMI(0);
                            measure.calculateResult(theValues, GroupUser.IMPERIAL);
                        }
                        break;
                    default:
                        // An unknown position returns without calculating or opening the result
                        // screen.
                        return;
                }
                // Kept so that onSaveInstanceState can save it if the activity is recreated.
                mMeasure = measure;

                Intent intent = new Intent(MeasureActivity.this, ResultActivity.class);
                Bundle bundle = new Bundle();
                // The result goes under "result", and the user, when present, under "user", the
                // same key this activity reads its own user from.
                bundle.putSerializable("result", measure);
                if (mGroupUser != null) {
                    bundle.putSerializable("user", mGroupUser);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCodes.REQUEST_SAVE_LISTEN);

            } catch (InvalidMeasureTypeException e) {
                // A rejected measure type is only logged; the screen stays open with no message to
                // the user.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.measure_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Clears only the skinfold fields, which are the last 4 or 7 rows. With four site
                // the list has 8 rows, so i runs from 4 to 7; with seven site it has 11, so i runs
                // from 4 to 10. BMI clears nothing, and user fields are never cleared.
                switch (mSelectedType) {
                    case MeasureType.TYPE_4SITE:
                        for (int i = mInputList.size() - 4; i < mInputList.size(); i++) {
                            InputHelper.getLayoutEditText(mInputList.get(i)).setText("");
                        }
                        break;
                    case MeasureType.TYPE_7SITE:
                        for (int i = mInputList.size() - 7; i < mInputList.size(); i++) {
                            InputHelper.getLayoutEditText(mInputList.get(i)).setText("");
                        }
                        break;
                }
                break;
            case R.id.menu_switch_unit:
                // Only a user's units toggle, and the new value is written back to the user.
                // setupMetrics derives mUnits from the user, so without one it stays metric.
                if (mGroupUser != null) {
                    if (mUnits == GroupUser.METRIC) mUnits = GroupUser.IMPERIAL;
                    else mUnits = GroupUser.METRIC;
                    mGroupUser.setUnits(mUnits);
                }
                // The user card is emptied because setupMetrics rebuilds its rows with the new
                // labels and prefills them from the user again, so any values typed into the user
                // rows are lost.
                mUserCard.removeAllViews();
                setupMetrics();

                break;
            default:
                break;

        }
        // Items handled above still reach the base implementation.
        return super.onOptionsItemSelected(item);
    }
}
