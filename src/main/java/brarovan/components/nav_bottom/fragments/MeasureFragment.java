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
import brarovan.ui.activities.ResultActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts the measurement form. mInputList always starts with the four user inputs (weight, height,
 * age, gender holder) at indices 0 to 3, followed by the skinfold inputs of the selected method.
 * Other code relies on that order.
 */
public class MeasureFragment extends MenuItemFragment {

    private ArrayList<LinearLayout> mInputList;
    private LinearLayout mUserCard;
    private LinearLayout mSkinfoldCard;
    private String mWeightUnit;
    private String mHeightUnit;
    private String mFoldUnit;
    private Spinner mSpinner;
    private Button mCalculate;
    /**
     * Method whose skinfold inputs are currently built: 0 is four-site, 1 is seven-site, 2 is BMI.
     * The clear menu uses it to know how many trailing inputs to empty.
     */
    int mSelectedType;
    /**
     * Unit system of the form: 1 is metric and 2 is imperial. It decides the height layout and is
     * passed to calculateResult.
     */
    private int UNITS;

    @Override
    public int getViewResId() {
        return R.layout.fragment_measure;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) { }

    @Override
    public void findViews() {
        mUserCard = getView().findViewById(R.id.user_card);
        mSkinfoldCard = getView().findViewById(R.id.skinfold_card);
        mCalculate = getView().findViewById(R.id.calculate);
    }

    @Override
    public void setupViews() {
        setHasOptionsMenu(true);
        mCalculate.setOnClickListener(new OnCalculateClicked());
        setupMetrics();
    }

    /**
     * Reads the unit labels from the stored user. Units value 1 means metric and any other value
     * means imperial. With no stored user the form falls back to metric.
     */
    public void setupMetrics() {
        final User user = SharedPreferenceHelper.getUser(getActivity());
        if (user != null ) {
            if(user.getUnits() == 1 ) {
                UNITS = 1;
                mFoldUnit = " (mm) ";
                mHeightUnit = " (cm) ";
                mWeightUnit = " (kg) ";
            } else {
                UNITS = 2;
                mFoldUnit = " (mm) ";
                mHeightUnit = "(feet, inches)";
                mWeightUnit = " (pounds) ";
            }
        } else {
            UNITS = 1;
            mFoldUnit = " (mm) ";
            mHeightUnit = " (cm) ";
            mWeightUnit = " (kg) ";
        }
        showMeasureType();
    }

    /**
     * A fresh list is required because setupUser must fill indices 0 to 3 before any setupXSite
     * call touches indices 2 and 3. An unknown stored type builds the four-site inputs.
     */
    public void showMeasureType() {
        mInputList = new ArrayList<>();
        setupUser();
        int type = SharedPreferenceHelper.getLastMeasureType(getActivity());
        switch(type) {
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
                setup4Site();
                break;
        }
        setupMeasureSpinner(type);
    }

    /**
     * The spinner position matches the type codes 0, 1 and 2 used in showMeasureType and
     * OnCalculateClicked.
     */
    public void setupMeasureSpinner(int type) {
        mSpinner = getView().findViewById(R.id.measure_spinner);
        mSpinner.setOnItemSelectedListener(new OnMeasureTypeSelectedListener());
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.measurement_array,
                R.layout.spinner
        );
        adapter.setDropDownViewResource(R.layout.spinner);
        mSpinner.setAdapter(adapter);
        mSpinner.setSelection(type);

    }

    /**
     * Adds no skinfold inputs, so the list stays at the four user inputs.
     */
    public void setupBMI() {
        mSelectedType = 2;
        // BMI needs neither age nor gender
        mInputList.get(2).setVisibility(View.GONE);
        mInputList.get(3).setVisibility(View.GONE);
    }

    /**
     * Builds the four user inputs with the stored values, or a default User's values. The numeric
     * argument matches the ids switched on in OnCalculateClicked: 10 weight, 20 metric height, 7
     * imperial height, 30 age.
     */
    public void setupUser() {
        User user = SharedPreferenceHelper.getUser(getActivity());
        if (user == null ) {
            user = new User();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,0,0,20);
        LinearLayout weightInput = InputHelper.GenerateInput(getActivity(), 10,layoutParams, getString(R.string.weight) + mWeightUnit, InputType.TYPE_CLASS_NUMBER, new WeightDialogFragment());
        InputHelper.getLayoutEditText(weightInput).setText(user.getWeight());
        LinearLayout heightInput;
        // Metric height is one field (id 20). Imperial height is a feet and inches pair (id 7).
        if (UNITS == 1) {
            heightInput = InputHelper.GenerateInput(getActivity(), 20, layoutParams, getString(R.string.height) + mHeightUnit, InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            InputHelper.getLayoutEditText(heightInput).setText(user.getHeightCM());
        } else {
            heightInput = InputHelper.GenerateImperialInput(getActivity(), 7, layoutParams, getString(R.string.height) + " (feet)", getString(R.string.height) + " (inches)", InputType.TYPE_CLASS_NUMBER, new HeightDialogFragment());
            EditText feet = heightInput.findViewById(R.id.feet_TV);
            feet.setText(user.getHeightFeet());
            EditText inches = heightInput.findViewById(R.id.inches_TV);
            inches.setText(user.getHeightInches());
        }
        LinearLayout ageInput = InputHelper.GenerateInput(getActivity(), 30, layoutParams, getString(R.string.age), InputType.TYPE_CLASS_NUMBER, new AgeDialogFragment());
        InputHelper.getLayoutEditText(ageInput).setText(user.getAge());
        LinearLayout genderSpinnerHolder = InputHelper.GenerateGenderSpinner(getActivity(), new OnGenderSelectedListener());
        Spinner spinner = genderSpinnerHolder.findViewById(R.id.gender_spinner);
        // Gender position is 0 for "Female" and 1 for anything else. OnCalculateClicked later
        // sends this position as key 9.
        if (user.getGender().equals("Female"))
            spinner.setSelection(0);
        else
            spinner.setSelection(1);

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
     * Age and gender are shown again because BMI may have hidden them. Skinfold ids: 40 abdominal,
     * 60 suprailiac, 90 tricep, 100 thigh.
     */
    public void setup4Site() {
        mSelectedType = 0;
        mInputList.get(2).setVisibility(View.VISIBLE);
        mInputList.get(3).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(20,0,0,20);
        LinearLayout abdomenInput = InputHelper.GenerateInput(getActivity(), 40, layoutParams2, getString(R.string.abdominal) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new AbdominalDialogFragment());
        LinearLayout iliacInput = InputHelper.GenerateInput(getActivity(), 60, layoutParams2, getString(R.string.suprailiac) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new SuprilDialogFragment());
        LinearLayout tricepInput = InputHelper.GenerateInput(getActivity(), 90, layoutParams2, getString(R.string.tricep) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new TricepDialogFragment());
        LinearLayout thighInput = InputHelper.GenerateInput(getActivity(), 100, layoutParams2, getString(R.string.thigh) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ThighDialogFragment());
        // Thigh is the last field, so the keyboard offers Done instead of Next.
        InputHelper.getLayoutEditText(thighInput).setImeOptions(EditorInfo.IME_ACTION_DONE);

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
     * Seven-site adds chest 50, midaxillary 70 and subscapular 80 to the four-site ids. Age and
     * gender are shown again after BMI.
     */
    public void setup7Site() {
        mSelectedType = 1;
        mInputList.get(2).setVisibility(View.VISIBLE);
        mInputList.get(3).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,0,0,20);
        LinearLayout abdomenInput = InputHelper.GenerateInput(getActivity(), 40, layoutParams, getString(R.string.abdominal) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new AbdominalDialogFragment());
        LinearLayout chestInput = InputHelper.GenerateInput(getActivity(), 50, layoutParams, getString(R.string.chest) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ChestDialogFragment());
        LinearLayout iliacInput = InputHelper.GenerateInput(getActivity(), 60, layoutParams, getString(R.string.suprailiac) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new SuprilDialogFragment());
        LinearLayout midAxInput = InputHelper.GenerateInput(getActivity(), 70, layoutParams, getString(R.string.midaxillary) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new MidaxDialogFragment());
        LinearLayout subscapInput = InputHelper.GenerateInput(getActivity(), 80, layoutParams,getString(R.string.subscapular) + mFoldUnit , InputType.TYPE_CLASS_NUMBER, new SubscapDialogFragment());
        LinearLayout tricepInput = InputHelper.GenerateInput(getActivity(), 90, layoutParams, getString(R.string.tricep) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new TricepDialogFragment());
        LinearLayout thighInput = InputHelper.GenerateInput(getActivity(), 100, layoutParams, getString(R.string.thigh) + mFoldUnit, InputType.TYPE_CLASS_NUMBER, new ThighDialogFragment());
        InputHelper.getLayoutEditText(thighInput).setImeOptions(EditorInfo.IME_ACTION_DONE);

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
     * Drops everything after index 3, ready for the next method's inputs. This assumes setupUser
     * already ran, because subList(0, 4) needs at least four entries.
     */
    public void clearSkinFoldCard() {
        // keep only the four user inputs
        if(mInputList != null)
            mInputList = new ArrayList<>(mInputList.subList(0, 4));
        if(mSkinfoldCard != null)
            mSkinfoldCard.removeAllViews();
    }

    private class OnMeasureTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UiInformUtil.hideSoftKeyboard(getActivity());
            // The previous method's inputs are cleared first, so switching methods does not stack
            // two sets of skinfold fields.
            clearSkinFoldCard();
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

    private class OnGenderSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UiInformUtil.hideSoftKeyboard(getActivity());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class OnCalculateClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // values are keyed by input id; key 9 holds the gender position
            HashMap<Integer, Double> theValues = new HashMap<>();
            EditText field;
            Double value;
            UiInformUtil.hideSoftKeyboard(getActivity());
            // Hidden layouts (age and gender under BMI) and layouts without a text field are
            // skipped. An empty visible field stops the calculation with a message.
            for (LinearLayout layout : mInputList) {
                field = InputHelper.getLayoutEditText(layout);
                if (field == null) {
                    // The imperial height layout has no single EditText, so its inches field
                    // stands in for the emptiness check.
                    field = layout.findViewById(R.id.inches_TV);
                }
                if (field == null || layout.getVisibility() == View.GONE)
                    continue;
                else if (field.getText().toString().equals("")) {

                    DialogHelper.showSimpleMessage(getActivity(), getString(R.string.invalid_entries));
                    return;

                } else {

                    value = Double.parseDouble(field.getText().toString().trim());
                }
                switch (layout.getId()) {
                    case 10:
                        theValues.put(10, value);
                        break;
                    case 20:
                        theValues.put(20, value);
                        break;
                    // Imperial height puts feet under key 20, the metric height key, and inches
                    // under key 7. For example, 5 ft 10 in gives {20: 5.0, 7: 10.0}.
                    case 7: {
                        EditText feetField = layout.findViewById(R.id.feet_TV);
                        if (feetField.getText().toString().equals("")) {
                            DialogHelper.showSimpleMessage(getActivity(), getString(R.string.invalid_entries));
                            return;
                        }
                        field = layout.findViewById(R.id.inches_TV);
                        theValues.put(20, Double.parseDouble(feetField.getText().toString().trim()));
                        theValues.put(7, Double.parseDouble(field.getText().toString().trim()));
                        break;
                    }
                    case 40:
                        theValues.put(40, value);
                        break;
                    case 50:
                        theValues.put(50, value);
                        break;
                    case 60:
                        theValues.put(60, value);
                        break;
                    case 70:
                        theValues.put(70, value);
                        break;
                    case 80:
                        theValues.put(80, value);
                        break;
                    case 90:
                        theValues.put(90, value);
                        break;
                    case 100:
                        theValues.put(100, value);
                        break;
                    case 30:
                        theValues.put(30, value);
                        break;
                }

            }

            try {
                // The method comes from the spinner's current position, not from mSelectedType.
                int calcType = mSpinner.getSelectedItemPosition();
                User user = SharedPreferenceHelper.getUser(getActivity());
                if( user == null)
                    user = new User();
                MeasureType measure;
                switch (calcType) {
                    case 0:
                        // Key 9 carries the gender spinner position as a double, 0.0 for female,
                        // taken from index 3 of the list. BMI does not add this key.
                        theValues.put(9, (double) InputHelper.getLayoutSpinner(mInputList.get(3)).getSelectedItemPosition());
                        if (UNITS == 1) {
                            measure = new FourSite(0);
                            measure.calculateResult(theValues, 1);
                        } else {
                            measure = new FourSite(0);
                            measure.calculateResult(theValues, 2);
                        }
                        break;
                    case 1:
                        theValues.put(9, (double) InputHelper.getLayoutSpinner(mInputList.get(3)).getSelectedItemPosition());
                        if (UNITS == 1) {
                            measure = new SevenSite(0);
                            measure.calculateResult(theValues, 1);
                        } else {
                            measure = new SevenSite(0);
                            measure.calculateResult(theValues, 2);
                        }
                        break;
                    case 2:
                        if (UNITS == 1) {
                            measure = new BMI(0);
                            measure.calculateResult(theValues, 1);
                        } else {
                            measure = new BMI(0);
                            measure.calculateResult(theValues, 2);
                        }
                        break;
                    default:
                        // An unknown position leaves no measure, so no result screen is opened.
                        return;
                }
                final Intent intent = new Intent(getActivity(), ResultActivity.class);
                Bundle bundle = new Bundle();
                // The computed measure travels to ResultActivity as a Serializable extra under
                // "result".
                bundle.putSerializable("result", measure);
                intent.putExtras(bundle);
                startActivityForResult(intent, 501);
            } catch (InvalidMeasureTypeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu before inflating, so this fragment shows only its own
        // menu.
        menu.clear();
        inflater.inflate(R.menu.measure_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        User user;
        item.getItemId();
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // The skinfold inputs are the last entries of the list. Four-site with 8 entries
                // clears indices 4 to 7. Seven-site with 11 entries clears 4 to 10. BMI clears
                // nothing.
                switch (mSelectedType) {
                    case 0:
                        for(int i = mInputList.size() - 4; i < mInputList.size(); i++)
                            InputHelper.getLayoutEditText(mInputList.get(i)).setText("");
                        return super.onOptionsItemSelected(item);
                    case 1:
                        for(int i = mInputList.size() - 7; i < mInputList.size(); i++)
                            InputHelper.getLayoutEditText(mInputList.get(i)).setText("");
                        return super.onOptionsItemSelected(item);
                    default:
                        return super.onOptionsItemSelected(item);
                }
            // The unit system flips only when a user is stored. With no stored user, a new User is
            // saved with the current units unchanged.
            case R.id.menu_switch_unit:
                user = SharedPreferenceHelper.getUser(getActivity());
                if (user != null ) {
                    if(UNITS == 1) {
                        UNITS = 2;
                    } else
                        UNITS = 1;
                    user.setUnits(UNITS);
                } else{
                    user = new User();
                    user.setUnits(UNITS);
                }
                SharedPreferenceHelper.setUser(getActivity(), user);
                // The user inputs are rebuilt with the new unit labels and height layout.
                // setupMetrics then starts a new list from index 0.
                mUserCard.removeAllViews();
                setupMetrics();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
