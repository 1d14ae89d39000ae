/*
 * Builds a body-measurement form at runtime, collects its numbers and passes a computed measure to
 * a result screen. setupViews wires the calculate button and calls setupMetrics, which picks unit
 * labels and then calls showMeasureType. showMeasureType creates a new row list, adds the four
 * user rows (weight, height, age, gender), appends the skinfold rows for the stored method and
 * then binds the method spinner. The spinner listener discards the skinfold rows and builds new
 * ones, while the calculate listener walks mInputList, reads each visible row's text into a map
 * keyed by row id and hands that map to a FourSite, SevenSite or BMI object. The order of
 * mInputList is shared state: indices 2 and 3 must stay age and gender, because the visibility
 * toggles and the gender lookup use those positions directly.
 */
package brarovan.components.nav_bottom.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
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
import brarovan.components.nav_bottom.MenuItemFragment;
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
import brarovan.objects.MeasureType;
import brarovan.objects.SevenSite;
import brarovan.objects.User;
import brarovan.tags.RequestCodes;
import brarovan.ui.activities.ResultActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MeasureFragment extends MenuItemFragment {

    /**
     * Rows in form order. Indices 0 to 3 are weight, height, age and gender from setupUser, and
     * any later entries are the skinfold rows of the current method. The clear menu and the
     * calculate listener both depend on this order.
     */
    private ArrayList<LinearLayout> mInputList;
    /**
     * Holds the four user rows. The unit switch empties it before the rows are built again.
     */
    private LinearLayout mUserCard;
    /**
     * Holds the skinfold rows. clearSkinFoldCard empties it whenever the method changes.
     */
    private LinearLayout mSkinfoldCard;
    /**
     * Unit suffixes appended to the row labels. setupMetrics sets them before any row is built, so
     * every label matches the current unit system.
     */
    private String mWeightUnit;
    private String mHeightUnit;
    private String mFoldUnit;
    /**
     * Method spinner. In OnCalculateClicked its selected position, not mSelectedType, chooses
     * which calculation runs.
     */
    private Spinner mSpinner;
    private Button mCalculate;
    /**
     * Method whose skinfold inputs are currently built, as a MeasureType TYPE_ code.
     * The clear menu uses it to know how many trailing inputs to empty.
     */
    int mSelectedType;
    /**
     * Unit system of the form, User.METRIC or User.IMPERIAL. It decides the height layout and is
     * passed to calculateResult.
     */
    private int mUnits;

    @Override
    public int getViewResId() {
        // This layout supplies the two cards, the calculate button and the method spinner that are
        // looked up by id below.
        return R.layout.fragment_measure;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) { }

    @Override
    public void findViews() {
        // getView is dereferenced, so this must run once the fragment's view exists. Only the
        // containers come from the layout; every input row is created in code later.
        mUserCard = getView().findViewById(R.id.user_card);
        mSkinfoldCard = getView().findViewById(R.id.skinfold_card);
        mCalculate = getView().findViewById(R.id.calculate);
    }

    @Override
    public void setupViews() {
        // Makes onCreateOptionsMenu run, so the clear and unit-switch entries appear.
        setHasOptionsMenu(true);
        mCalculate.setOnClickListener(new OnCalculateClicked());
        // Must follow findViews, because building the form adds rows to the cards fetched there.
        setupMetrics();
    }

    /**
     * Reads the unit labels from the stored user. METRIC units mean metric and any other value
     * means imperial. With no stored user the form falls back to metric.
     */
    public void setupMetrics() {
        final User user = SharedPreferenceHelper.getUser(getActivity());
        if (user != null ) {
            if(user.getUnits() == User.METRIC ) {
                mUnits = User.METRIC;
                // Fold labels are millimetres in both systems. Only the weight and height labels
                // depend on the units.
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
            mUnits = User.METRIC;
            mFoldUnit = " (mm) ";
            mHeightUnit = " (cm) ";
            mWeightUnit = " (kg) ";
        }
        // Runs after the unit fields are set, because the rows built next read mUnits and the
        // suffixes.
        showMeasureType();
    }

    /**
     * Builds the user rows before the skinfold rows so that the user rows take indices 0 to 3. Any
     * stored value that is not one of the three known types builds four-site rows.
     */
    public void showMeasureType() {
        mInputList = new ArrayList<>();
        setupUser();
        int type = SharedPreferenceHelper.getLastMeasureType(getActivity());
        switch(type) {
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
                setup4Site();
                break;
        }
        // The stored type is also used as the spinner position. TYPE_4SITE, TYPE_7SITE and
        // TYPE_BMI must therefore match positions 0, 1 and 2 of measurement_array for the
        // listener's switch to agree with it.
        setupMeasureSpinner(type);
    }

    /**
     * The listener is attached before the selection is set. When Android reports that selection,
     * OnMeasureTypeSelectedListener clears the skinfold rows that showMeasureType just built and
     * builds them again for the same position.
     */
    public void setupMeasureSpinner(int type) {
        mSpinner = getView().findViewById(R.id.measure_spinner);
        mSpinner.setOnItemSelectedListener(new OnMeasureTypeSelectedListener());
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.measurement_array,
                R.layout.spinner
        );
        // The closed spinner and its drop-down rows use the same layout.
        adapter.setDropDownViewResource(R.layout.spinner);
        mSpinner.setAdapter(adapter);
        mSpinner.setSelection(type);

    }

    /**
     * Adds no skinfold rows; it only hides rows 2 and 3. OnCalculateClicked ignores rows that are
     * GONE, so age never reaches the BMI value map.
     */
    public void setupBMI() {
        mSelectedType = MeasureType.TYPE_BMI;
        // BMI needs neither age nor gender
        mInputList.get(2).setVisibility(View.GONE);
        mInputList.get(3).setVisibility(View.GONE);
    }

    /**
     * Builds the four user inputs with the stored values, or a default User's values. Each input's
     * id is the MeasureType ITEM_ key that OnCalculateClicked switches on; the imperial height pair
     * takes ITEM_INCHES.
     */
    public void setupUser() {
        User user = SharedPreferenceHelper.getUser(getActivity());
        if (user == null ) {
            user = new User();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes left, top, right, bottom, so each row gets a 20 pixel left and bottom
        // margin and none on top or right.
        layoutParams.setMargins(20,0,0,20);
        LinearLayout weightInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_WEIGHT,layoutParams, getString(R.string.weight) + mWeightUnit, InputType.TYPE_CLASS_NUMBER, new WeightDialogFragment());
        InputHelper.getLayoutEditText(weightInput).setText(user.getWeight());
        LinearLayout heightInput;
        // Metric height is one field (ITEM_HEIGHT). Imperial height is a feet and inches pair (ITEM_INCHES).
        if (mUnits == User.METRIC) {
            heightInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_HEIGHT, layoutParams, getString(R.string.height) + mHeightUnit, InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            InputHelper.getLayoutEditText(heightInput).setText(user.getHeightCM());
        } else {
            // The pair is a single row holding feet_TV and inches_TV. OnCalculateClicked finds
            // both fields by these ids, so the ids must not change.
            heightInput = InputHelper.GenerateImperialInput(getActivity(), MeasureType.ITEM_INCHES, layoutParams, getString(R.string.height) + " (feet)", getString(R.string.height) + " (inches)", InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            EditText feet = heightInput.findViewById(R.id.feet_TV);
            feet.setText(user.getHeightFeet());
            EditText inches = heightInput.findViewById(R.id.inches_TV);
            inches.setText(user.getHeightInches());
        }
        LinearLayout ageInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_AGE, layoutParams, getString(R.string.age), InputType.TYPE_CLASS_NUMBER, new AgeDialogFragment());
        InputHelper.getLayoutEditText(ageInput).setText(user.getAge());
        LinearLayout genderSpinnerHolder = InputHelper.GenerateGenderSpinner(getActivity(), new OnGenderSelectedListener());
        Spinner spinner = genderSpinnerHolder.findViewById(R.id.gender_spinner);
        // Gender position is 0 for "Female" and 1 for anything else. OnCalculateClicked later
        // sends this position as ITEM_GENDER.
        if (user.getGender().equals("Female"))
            spinner.setSelection(0);
        else
            spinner.setSelection(1);

        // The order of these adds fixes indices 0 to 3. setupBMI, setup4Site, setup7Site and the
        // gender lookup at calculate time all address indices 2 and 3 directly.
        mInputList.add(weightInput);
        mInputList.add(heightInput);
        mInputList.add(ageInput);
        mInputList.add(genderSpinnerHolder);

        mUserCard.addView(weightInput);
        mUserCard.addView(heightInput);
        mUserCard.addView(ageInput);
        mUserCard.addView(genderSpinnerHolder);
    }

    /**
     * Age and gender are shown again because BMI may have hidden them. Each skinfold input's id is
     * its ITEM_ key.
     */
    public void setup4Site() {
        mSelectedType = MeasureType.TYPE_4SITE;
        mInputList.get(2).setVisibility(View.VISIBLE);
        mInputList.get(3).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(20,0,0,20);
        LinearLayout abdomenInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_ABDOMINAL, layoutParams2, getString(R.string.abdominal) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new AbdominalDialogFragment());
        LinearLayout iliacInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_SUPRAILIAC, layoutParams2, getString(R.string.suprailiac) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new SuprilDialogFragment());
        LinearLayout tricepInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_TRICEP, layoutParams2, getString(R.string.tricep) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new TricepDialogFragment());
        LinearLayout thighInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_THIGH, layoutParams2, getString(R.string.thigh) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ThighDialogFragment());
        // Only the last field gets IME_ACTION_DONE, so the keyboard action on the thigh row ends
        // entry instead of moving to another field.
        InputHelper.getLayoutEditText(thighInput).setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Appended after the four user rows, so the skinfold rows take indices 4 to 7. The list
        // size is 8, and the clear menu's loop runs from 8 - 4 = 4 to 7.
        mInputList.add(abdomenInput);
        mInputList.add(iliacInput);
        mInputList.add(tricepInput);
        mInputList.add(thighInput);

        mSkinfoldCard.addView(abdomenInput);
        mSkinfoldCard.addView(iliacInput);
        mSkinfoldCard.addView(tricepInput);
        mSkinfoldCard.addView(thighInput);
    }

    /**
     * Seven-site adds chest, midaxillary and subscapular to the four-site inputs. Age and
     * gender are shown again after BMI.
     */
    public void setup7Site() {
        mSelectedType = MeasureType.TYPE_7SITE;
        mInputList.get(2).setVisibility(View.VISIBLE);
        mInputList.get(3).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,0,0,20);
        LinearLayout abdomenInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_ABDOMINAL, layoutParams, getString(R.string.abdominal) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new AbdominalDialogFragment());
        LinearLayout chestInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_CHEST, layoutParams, getString(R.string.chest) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ChestDialogFragment());
        LinearLayout iliacInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_SUPRAILIAC, layoutParams, getString(R.string.suprailiac) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new SuprilDialogFragment());
        LinearLayout midAxInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_MIDAXILLARY, layoutParams, getString(R.string.midaxillary) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new MidaxDialogFragment());
        LinearLayout subscapInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_SUBSCAPULAR, layoutParams,getString(R.string.subscapular) + mFoldUnit , InputType.TYPE_CLASS_NUMBER, new SubscapDialogFragment());
        LinearLayout tricepInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_TRICEP, layoutParams, getString(R.string.tricep) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new TricepDialogFragment());
        LinearLayout thighInput = InputHelper.GenerateInput(getActivity(), MeasureType.ITEM_THIGH, layoutParams, getString(R.string.thigh) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ThighDialogFragment());
        // As in four-site, the thigh row is last and ends keyboard entry.
        InputHelper.getLayoutEditText(thighInput).setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The seven rows take indices 4 to 10. With a list size of 11, the clear menu starts at 11
        // - 7 = 4.
        mInputList.add(abdomenInput);
        mInputList.add(chestInput);
        mInputList.add(iliacInput);
        mInputList.add(midAxInput);
        mInputList.add(subscapInput);
        mInputList.add(tricepInput);
        mInputList.add(thighInput);

        mSkinfoldCard.addView(abdomenInput);
        mSkinfoldCard.addView(chestInput);
        mSkinfoldCard.addView(iliacInput);
        mSkinfoldCard.addView(midAxInput);
        mSkinfoldCard.addView(subscapInput);
        mSkinfoldCard.addView(tricepInput);
        mSkinfoldCard.addView(thighInput);
    }

    /**
     * subList(0, 4) requires at least four entries, so setupUser must have run first. Copying the
     * sublist drops the old skinfold rows from the list, and removeAllViews drops them from the
     * screen. The null checks let this run before the list or the card exists.
     */
    public void clearSkinFoldCard() {
        // keep only the four user inputs
        if(mInputList != null)
            mInputList = new ArrayList<>(mInputList.subList(0, 4));
        if(mSkinfoldCard != null)
            mSkinfoldCard.removeAllViews();
    }

    /**
     * Position 0 maps to four-site, 1 to seven-site and 2 to BMI. The chosen method is saved so
     * that showMeasureType restores it the next time the form is built.
     */
    private class OnMeasureTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UiInformUtil.hideSoftKeyboard(getActivity());
            // The old skinfold rows must be removed first, because each setup method only appends
            // rows.
            clearSkinFoldCard();
            // A position outside 0 to 2 leaves the skinfold card empty and saves nothing.
            switch (position) {
                case 0:
                    try {
                        setup4Site();
                        SharedPreferenceHelper.setLastMeasureType(getActivity(), new FourSite(0));
                    } catch (Exception e) {
                        setup4Site();
                    }
                    break;
                case 1:
                    try {
                        setup7Site();
                        SharedPreferenceHelper.setLastMeasureType(getActivity(), new SevenSite(0));
                    } catch (Exception e) {
                        setup7Site();
                    }
                    break;
                case 2:
                    try {
                        setupBMI();
                        SharedPreferenceHelper.setLastMeasureType(getActivity(), new BMI(0));
                    } catch (Exception e) {
                        setupBMI();
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Only hides the keyboard. The gender value is not stored here; it is read from the spinner at
     * index 3 when Calculate is pressed.
     */
    private class OnGenderSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UiInformUtil.hideSoftKeyboard(getActivity());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Validation is all or nothing: the first visible empty field shows invalid_entries and
     * returns before any measure is built.
     */
    private class OnCalculateClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // values are keyed by input id; ITEM_GENDER holds the gender position
            HashMap<Integer, Double> theValues = new HashMap<>();
            EditText field;
            Double value;
            UiInformUtil.hideSoftKeyboard(getActivity());
            for (LinearLayout layout : mInputList) {
                field = InputHelper.getLayoutEditText(layout);
                // A row without a plain EditText falls back to inches_TV, which the imperial
                // height pair has. A row with neither field is skipped, and the gender value is
                // added separately from index 3 after the loop.
                if (field == null) {
                    field = layout.findViewById(R.id.inches_TV);
                }
                // Skipping hidden rows is how BMI leaves age out of the map.
                if (field == null || layout.getVisibility() == View.GONE)
                    continue;
                else if (field.getText().toString().equals("")) {

                    DialogHelper.showSimpleMessage(getActivity(), getString(R.string.invalid_entries));
                    return;

                } else {

                    // trim removes surrounding whitespace before parsing. For the imperial row
                    // this value is the inches text, but the ITEM_INCHES case below parses both of
                    // its fields itself.
                    value = Double.parseDouble(field.getText().toString().trim());
                }
                // The row id selects the map key. Each id is already an ITEM_ key, so most cases
                // store the value under their own id.
                switch (layout.getId()) {
                    case MeasureType.ITEM_WEIGHT:
                        theValues.put(MeasureType.ITEM_WEIGHT, value);
                        break;
                    case MeasureType.ITEM_HEIGHT:
                        theValues.put(MeasureType.ITEM_HEIGHT, value);
                        break;
                    // Imperial height puts feet under ITEM_HEIGHT, the metric height key, and
                    // inches under ITEM_INCHES. For example, 5 ft 10 in gives 5.0 and 10.0.
                    case MeasureType.ITEM_INCHES: {
                        // The emptiness check above only looked at the inches field, so the feet
                        // field needs its own check.
                        EditText feetField = layout.findViewById(R.id.feet_TV);
                        if (feetField.getText().toString().equals("")) {
                            DialogHelper.showSimpleMessage(getActivity(), getString(R.string.invalid_entries));
                            return;
                        }
                        field = layout.findViewById(R.id.inches_TV);
                        theValues.put(MeasureType.ITEM_HEIGHT, Double.parseDouble(feetField.getText().toString().trim()));
                        theValues.put(MeasureType.ITEM_INCHES, Double.parseDouble(field.getText().toString().trim()));
                        break;
                    }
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
                    case MeasureType.ITEM_AGE:
                        theValues.put(MeasureType.ITEM_AGE, value);
                        break;
                }

            }

            try {
                // Positions use the same 0, 1, 2 mapping as OnMeasureTypeSelectedListener.
                int calcType = mSpinner.getSelectedItemPosition();
                User user = SharedPreferenceHelper.getUser(getActivity());
                if( user == null)
                    user = new User();
                MeasureType measure;
                switch (calcType) {
                    case 0:
                        // ITEM_GENDER carries the gender spinner position as a double, 0.0 for female,
                        // taken from index 3 of the list. BMI does not add this key.
                        theValues.put(MeasureType.ITEM_GENDER, (double) InputHelper.getLayoutSpinner(mInputList.get(3)).getSelectedItemPosition());
                        // Both branches build the same type and differ only in the unit constant
                        // passed to calculateResult.
                        if (mUnits == User.METRIC) {
                            measure = new FourSite(0);
                            measure.calculateResult(theValues, User.METRIC);
                        } else {
                            measure = new FourSite(0);
                            measure.calculateResult(theValues, User.IMPERIAL);
                        }
                        break;
                    case 1:
                        theValues.put(MeasureType.ITEM_GENDER, (double) InputHelper.getLayoutSpinner(mInputList.get(3)).getSelectedItemPosition());
                        if (mUnits == User.METRIC) {
                            measure = new SevenSite(0);
                            measure.calculateResult(theValues, User.METRIC);
                        } else {
                            measure = new SevenSite(0);
                            measure.calculateResult(theValues, User.IMPERIAL);
                        }
                        break;
                    // No ITEM_GENDER is added and age was skipped as hidden, so BMI receives only
                    // height and weight values, plus ITEM_INCHES under imperial units.
                    case 2:
                        if (mUnits == User.METRIC) {
                            measure = new BMI(0);
                            measure.calculateResult(theValues, User.METRIC);
                        } else {
                            measure = new BMI(0);
                            measure.calculateResult(theValues, User.IMPERIAL);
                        }
                        break;
                    // Any other position, including no selection at all (-1), ends without opening
                    // a result screen.
                    default:
                        return;
                }
                final Intent intent = new Intent(getActivity(), ResultActivity.class);
                Bundle bundle = new Bundle();
                // The computed measure is passed as a Serializable under the key "result", and the
                // result screen must read the same key.
                bundle.putSerializable("result", measure);
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCodes.REQUEST_SAVE_LISTEN);
            } catch (InvalidMeasureTypeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code, including REQUEST_SAVE_LISTEN, is handled here; the call goes straight
        // to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any entries already in the menu, so only measure_menu's items are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.measure_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        User user;
        item.getItemId();
        switch (item.getItemId()) {
            // Empties only the trailing skinfold fields, counted back from the end of mInputList,
            // so the four user rows keep their values. With BMI, the default case clears nothing.
            case R.id.menu_clear:
                switch (mSelectedType) {
                    case MeasureType.TYPE_4SITE:
                        for(int i = mInputList.size() - 4; i < mInputList.size(); i++)
                            InputHelper.getLayoutEditText(mInputList.get(i)).setText("");
                        return super.onOptionsItemSelected(item);
                    case MeasureType.TYPE_7SITE:
                        for(int i = mInputList.size() - 7; i < mInputList.size(); i++)
                            InputHelper.getLayoutEditText(mInputList.get(i)).setText("");
                        return super.onOptionsItemSelected(item);
                    default:
                        return super.onOptionsItemSelected(item);
                }
            // Flips the unit system and saves it on the stored user. With no stored user nothing
            // flips: a new User is saved with the current mUnits, and setupMetrics then reads that
            // user's units.
            case R.id.menu_switch_unit:
                user = SharedPreferenceHelper.getUser(getActivity());
                if (user != null ) {
                    if(mUnits == User.METRIC) {
                        mUnits = User.IMPERIAL;
                    } else
                        mUnits = User.METRIC;
                    user.setUnits(mUnits);
                } else{
                    user = new User();
                    user.setUnits(mUnits);
                }
                SharedPreferenceHelper.setUser(getActivity(), user);
                // setupMetrics then rebuilds the labels and rows for the saved units.
                mUserCard.removeAllViews();
                setupMetrics();
                break;
        }
        // Any other item, and the unit switch after its rebuild, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

}
