package brarovan.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import brarovan.objects.MeasureType;
import brarovan.objects.User;

/**
 * Static helper class to manipulate the 'dumb' private shared preferences of the app
 * 
 * 
 */
public class SharedPreferenceHelper {
	/**
	 * The prefix is joined without a separator, e.g. "fat_calc_2user_key". These names are the
	 * stored preference file names, so changing them orphans existing data.
	 */
	private static final String KEY_PREFIX = "fat_calc_2";
	// persistent data persisted through all apps version
	private static String USER_KEY = KEY_PREFIX + "user_key";
	private static String USER_PREF_MEASURE = KEY_PREFIX + "user_prefmeasure";
	private static String USER_FIRST_UPDATE = KEY_PREFIX + "user_first_update";

	
	/**
	 * 
	 * @param context
	 * @return whether the user's signed in
	 */
	public static boolean isUserLoggedIn(Context context) {
		User user = getUser(context);
		// With nothing stored, the "" default makes Gson return null, so the answer is false.
		return user == null ? false : user.getLoggedIn();
	}

	
	/**
	 * 
	 * @param user
	 *            Sets the user method
	 */
	public static void setUser(Context context, User user) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPref.edit();
		Gson gson = new Gson();
		// persist and object using gson
		String json = gson.toJson(user);
		prefsEditor.putString("User", json);
		// commit writes synchronously, so a getUser right after sees the new value.
		prefsEditor.commit();
	}

	
	/**
	 * @return the user
	 */
	public static User getUser(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPref.getString("User", "");
		return gson.fromJson(json, User.class);
	}

	
	/**
	 * 
	 * @param context
	 * @return the auth token
	 */
	public static String getUserAuthToken(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPref.getString("User", "");
		User user = gson.fromJson(json, User.class);
		// With no stored user, Gson returns null and this line throws; call it only after a user
		// has been saved.
		return user.getAuthToken();
	}

	
	/**
	 * Sets the last user PrefMeasure
	 * 
	 * @param context
	 */
	public static void setLastMeasureType(Context context, MeasureType measure) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_PREF_MEASURE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPref.edit();
		// Only the int code is stored, not the measure object.
		prefsEditor.putInt("prefmeasure", measure.getMeasureType());
		prefsEditor.commit();
	}

	
	/**
	 * 
	 * 
	 * @param context
	 * @return user last measure type
	 */
	public static int getLastMeasureType(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_PREF_MEASURE, Context.MODE_PRIVATE);
		// Returns 0 when nothing was ever saved.
		return sharedPref.getInt("prefmeasure", 0);
	}

	
	/**
	 * 
	 * Sets if the user already updated
	 * 
	 * @param context
	 */
	public static void setFirstTimeUpdateDetails(Context context, boolean isFirstTime) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_FIRST_UPDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPref.edit();
		prefsEditor.putBoolean("preffirstt", isFirstTime);
		prefsEditor.commit();
	}

	
	/**
	 * 
	 * 
	 * @param context
	 * @return whether this is the first time being updated or not
	 */
	public static boolean getFirstTimeUpdateDetails(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_FIRST_UPDATE, Context.MODE_PRIVATE);
		// Stays true until setFirstTimeUpdateDetails has stored a value.
		return sharedPref.getBoolean("preffirstt", true);
	}

}
