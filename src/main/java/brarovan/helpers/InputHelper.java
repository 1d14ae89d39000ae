package brarovan.helpers;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import brarovan.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Static helper class for generating/manipulating the view inputs
 */
public class InputHelper {
	// various regular expressions
	public final static Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

	
	/**
	 * 
	 * @param activity
	 *            the activity used for the layout inflater
	 * @param id
	 *            the Android ID to set for the layout
	 * @param layoutParams
	 *            the Layout Params
	 * @param hint
	 *            the hint for the text input
	 * @param inputType
	 *            the input type for the text input
	 * @param infoFragment
	 *            the tip dialog
	 * @return the generate LinearLayout
	 */
	public static LinearLayout GenerateInput(final Activity activity, int id, LinearLayout.LayoutParams layoutParams, final String hint, int inputType, final DialogFragment infoFragment) {
		// grab the layout from inflator
		LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.measure_input_layout, null);
		// make out text edit difing
		AutoCompleteTextView ET = (AutoCompleteTextView) item.findViewById(R.id.edit_text);
		// The input type goes on the inner text view, not on the outer layout that gets the id.
		ET.setInputType(inputType);
		// if there are layout params provided, use that too
		if (layoutParams != null) {
			// Inflated with a null parent, the root has no layout params of its own, so a null
			// here leaves sizing to the container it is added to.
			item.setLayoutParams(layoutParams);
		}
		// add hint
		TextInputLayout TI = (TextInputLayout) item.findViewById(R.id.text_input);
		TI.setHint(hint);
		// set the embedded info button
		ImageButton infoButton = (ImageButton) item.findViewById(R.id.info);
		// ImageView alpha runs 0 to 255, so 95 shows the icon at about 37% opacity.
		infoButton.setAlpha(95);
		// The hint doubles as the dialog's fragment tag, so inputs with the same hint show the tip
		// under the same tag.
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fair warning: this is shit for fragmented app use, since I simple pass the activity in here
				infoFragment.show(activity.getFragmentManager(), hint);
			}
		});
		// assgin Android id
		item.setId(id);
		// The id lands on the wrapping LinearLayout; the text box inside is still found by
		// R.id.edit_text, as getLayoutEditText does.
		return item;
	}

	
	/**
	 * Generates the LinearLayout for the provided input, based on the supplies data
	 * 
	 * @param activity
	 *            the activity used for the layout inflater
	 * @param id
	 *            the Android ID to set for the layout
	 * @param layoutParams
	 *            the Layout Params
	 * @param hint
	 *            the hint for the text input
	 * @param inputType
	 *            the input type for the text input
	 * @return the generate LinearLayout
	 */
	public static LinearLayout GenerateInput(final Activity activity, int id, LinearLayout.LayoutParams layoutParams, final String hint,
			int inputType) {
		// grab the layout from inflator
		LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.measure_input_layout, null);
		// make out text edit difing
		AutoCompleteTextView ET = (AutoCompleteTextView) item.findViewById(R.id.edit_text);
		ET.setInputType(inputType);
		// if there are layout params provided, use that too
		if (layoutParams != null) {
			item.setLayoutParams(layoutParams);
		}
		// if we have a person name input type, capitalise each word as well
		if ((inputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_PERSON_NAME) {
			// This matches the person-name variation alone or with the text class, which is added
			// so that a text keyboard shows.
			ET.setInputType(inputType | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS);
		}
		// add hint
		TextInputLayout TI = (TextInputLayout) item.findViewById(R.id.text_input);
		TI.setHint(hint);
		// hide the embedde info button
		ImageButton infoButton = (ImageButton) item.findViewById(R.id.info);
		// GONE rather than INVISIBLE, so the button takes no space; no tip dialog exists for this
		// variant, so no listener is set.
		infoButton.setVisibility(View.GONE);
		// assgin Android id
		item.setId(id);
		return item;
	}

	
	/**
	 * Generates the LinearLayout for the provided input, based on the supplies data
	 * 
	 * @param activity
	 *            the activity used for the layout inflater
	 * @param id
	 *            the Android ID to set for the layout
	 * @param layoutParams
	 *            the Layout Params
	 * @param hintFeet
	 *            the hint for the feet/first text input
	 * @param hintInches
	 *            the hint for the inches/second text input
	 * @param inputType
	 *            the input type for the text input
	 * @param infoFragment
	 *            the tip dialog
	 * @return the generate LinearLayout
	 */
	public static LinearLayout GenerateImperialInput(final Activity activity, int id, LinearLayout.LayoutParams layoutParams, final String hintFeet,
			final String hintInches, int inputType, final DialogFragment infoFragment) {
		// grab teh input layout
		LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.measure_input_imperial, null);
		// grab the feet entry box
		AutoCompleteTextView ET = (AutoCompleteTextView) item.findViewById(R.id.feet_TV);
		// Feet and inches share the one inputType passed in.
		ET.setInputType(inputType);
		// if the user has given us layout params, then use them
		if (layoutParams != null) {
			item.setLayoutParams(layoutParams);
		}
		// grab the text input box for feet hint
		TextInputLayout TI = (TextInputLayout) item.findViewById(R.id.feet_TI);
		TI.setHint(hintFeet);
		// grab the inches entry
		ET = (AutoCompleteTextView) item.findViewById(R.id.inches_TV);
		ET.setInputType(inputType);
		// if the user has given us layout params, then use them
		if (layoutParams != null) {
			item.setLayoutParams(layoutParams);
		}
		// grab the text input box for the inches hint
		TI = (TextInputLayout) item.findViewById(R.id.inches_TI);
		TI.setHint(hintInches);
		// grab the embedded info button
		ImageButton infoButton = (ImageButton) item.findViewById(R.id.info);
		infoButton.setAlpha(95);
		// Only the feet hint is used as the dialog tag; the inches hint never reaches the tip
		// dialog.
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fair warning: this is shit for fragmented app use, since I simple pass the activity in here
				infoFragment.show(activity.getFragmentManager(), hintFeet);
			}
		});
		// assign android id
		item.setId(id);
		// The boxes are looked up here by feet_TV and inches_TV, not edit_text, and the id is set
		// only on the outer layout.
		return item;
	}

	
	/**
	 * Generates the LinearLayout for the provided input results, based on the supplies data
	 * 
	 * @param activity
	 *            the activity used for the layout inflater
	 * @param layoutParams
	 *            the Layout Params
	 * @param name
	 *            the result name
	 * @param result
	 *            the result value
	 * @return the generate LinearLayout
	 */
	public static LinearLayout GenerateInputResult(final Activity activity, LinearLayout.LayoutParams layoutParams, final String name, final String result) {
		// grab the above
		LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.measure_result_layout, null);
		// if the user has given us layout params, then use them
		if (layoutParams != null) {
			item.setLayoutParams(layoutParams);
		}
		// grab the result name and text views and populate them
		TextView nameE = (TextView) item.findViewById(R.id.result_name);
		TextView resultE = (TextView) item.findViewById(R.id.result);
		nameE.setText(name);
		resultE.setText(result);
		// No id is assigned, so result rows can't be found again by id.
		return item;
	}

	
	/**
	 * 
	 * @param layout
	 *            LinearLayout to extract the edittext
	 * @return the extracted edittext
	 */
	public static EditText getLayoutEditText(LinearLayout layout) {
		EditText ET = null;
		try {
			// findViewById gives null when the id is absent, and a view of another type under this
			// id fails the cast; both end up returning null.
			ET = (EditText) layout.findViewById(R.id.edit_text);
		} catch (Exception e) {
			// dont bother, return null
		}
		return ET;
	}

	
	/**
	 * 
	 * @param editText
	 * @return whether the editext is valid
	 */
	public static boolean validateEmail(EditText editText) {
		// trim value then check if it matches the regexp for an email address
		boolean validated = true;
		Matcher match = VALID_EMAIL_ADDRESS_REGEX.matcher(editText.getText().toString().trim());
		if (!match.find()) {
			editText.setError("Invalid email");
			validated = false;
		}
		return validated;
	}

	
	/**
	 * 
	 * @param editText
	 * @return whether the editext is valid
	 */
	public static boolean validatePassword(EditText editText) {
		// trim the content and then make sure it's ath least greater than 5 characters
		boolean validated = true;
		// The length is checked after trimming, so "  12345 " is rejected and "123456" passes. A
		// failure leaves the error shown on the field.
		if (editText.getText().toString().trim().length() < 6) {
			editText.setError("Password too short");
			validated = false;
		}
		return validated;
	}

	
	/**
	 * 
	 * @param editText
	 * @return whether the editext is valid
	 */
	public static boolean validateCheckForEmpty(EditText editText) {
		// make sure the conetnt isnt empty
		boolean validated = true;
		// The text is not trimmed here, so whitespace-only text counts as filled in.
		if (editText.getText().toString().equals("")) {
			editText.setError("Can't be empty");
			validated = false;
		}
		return validated;
	}

	
	/**
	 * 
	 * @param layout
	 *            LinearLayout to extract a spinner
	 * @return the spinner
	 */
	public static Spinner getLayoutSpinner(LinearLayout layout) {
		// basic findbyid return a spinner if exists
		Spinner spinner = null;
		try {
			// This only works on layouts built from spinner_gender; for any other layout it
			// returns null.
			spinner = (Spinner) layout.findViewById(R.id.gender_spinner);
		} catch (Exception e) {
			// return null if something goes horribly wrong
		}
		return spinner;
	}

	
	/**
	 * Generates and returns the gender selection spinner, which can be used to select male/famale
	 * 
	 * @param activity
	 *            activity instance to grab the layout inflater
	 * @param itemSelectedListener
	 *            the spinnter selecttion listener
	 * @return Linear Layout with teh spinner as a child of it
	 */
	public static LinearLayout GenerateGenderSpinner(Activity activity, AdapterView.OnItemSelectedListener itemSelectedListener) {
		LinearLayout genderSpinner = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.spinner_gender, null);
		// set the on listener
		Spinner spinner = (Spinner) genderSpinner.findViewById(R.id.gender_spinner);
		// The listener is attached before the adapter, so it also gets the first entry's initial
		// selection when the spinner is laid out.
		spinner.setOnItemSelectedListener(itemSelectedListener);
		// grab the values and set it to the spinner selection
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.gender, R.layout.spinner);
		// The same layout serves both the closed spinner and its dropdown rows.
		adapter.setDropDownViewResource(R.layout.spinner);
		spinner.setAdapter(adapter);
		return genderSpinner;
	}
}
