package brarovan.helpers;

import android.content.Context;
import android.content.Intent;

import brarovan.R;
import brarovan.objects.BMI;
import brarovan.objects.MeasureType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class helps building strings to export the results
 */
public class ShareHelper {

	// export mail app
	public static void startEmailApp(Context context, String bodyText) {
		// email
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		// The recipient and subject are left empty for the user to fill in within the chosen app.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
		// Started without FLAG_ACTIVITY_NEW_TASK, so the context needs to be an Activity.
		context.startActivity(Intent.createChooser(emailIntent, "Export to..."));
	}
	
	/**
	 * 
	 * @param context
	 *            context used to resolve the string resources
	 * @param results
	 *            the measurements to export
	 * @return the text listing all results
	 */
	public static String buildEmailString(Context context, ArrayList<MeasureType> results) {
		String emailString = "";
		// go through the results one by one
		for (int i = 0; i < results.size(); i++) {
			MeasureType currResult = results.get(i);
			String resultString = currResult.getMeasureTypeName(context) + "\n";
			// add the date if we have it
			if ((currResult.getCalendarDate() != null) && !(currResult.getCalendarDate().equals(""))) {
				// add the dates to the string
				resultString += context.getString(R.string.date_added) + " " + DateFormatHelper.formatDate(currResult.getCalendarDate()) + "\n";
			}
			// The keys are fixed English strings and must match what getResults stores; only the
			// printed labels are localised.
			HashMap<String, String> currResults = currResult.getResults();
			// add the right results depending on what we have
			if (currResult instanceof BMI) {
				if(currResults.containsKey("BMI")) {
					resultString += context.getString(R.string.tag_bmi) + " " + currResults.get("BMI") + "\n";
				}
			} else {				
				if(currResults.containsKey("Body Fat")) {
					resultString += context.getString(R.string.tag_body_fat) + " " + currResults.get("Body Fat") + "\n";
				}
				if(currResults.containsKey("Body Density")) {
					resultString += context.getString(R.string.tag_body_density) + " " + currResults.get("Body Density") + "\n";
				}
				if(currResults.containsKey("BMI")) {
					resultString += context.getString(R.string.tag_bmi) + " " + currResults.get("BMI") + "\n";
				}
				if(currResults.containsKey("Fat Mass")) {
					resultString += context.getString(R.string.tag_fat_mass) + " " + currResults.get("Fat Mass") + "\n";
				}
				if(currResults.containsKey("Lean Mass")) {
					resultString += context.getString(R.string.tag_lean_mass) + " " + currResults.get("Lean Mass") + "\n";
				}
				if(currResults.containsKey("Comment")) {
					resultString += context.getString(R.string.tag_comment) + " " + currResults.get("Comment") + "\n";
				}
			} 
			// add the string to the master
			emailString += resultString + "\n";
		}
		// The footer is appended even when results is empty, so the text is never blank.
		emailString += "\n" + "Results calculated with Android - Body Fat Calculator" + "\n" + "https://play.google.com/store/apps/details?id=com.brarovan";
		return emailString;
	}
}
