package brarovan.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * These codes come back in onRequestPermissionsResult, so each one must stay unique across the
 * app.
 */
public class PermissionHelper {
	/** Important request codes*/
	public static final int PERMISSION_RESPONSE_LOCATION = 1;
	public static final int PERMISSION_RESPONSE_CAMERA = 2;
	public static final int READ_EXTERNAL_STORAGE = 3;
	public static final int WRITE_EXTERNAL_STORAGE = 4;
	public static final int ASK_MULTIPLE_PERMISSION_REQUEST_CODE = 5;

	
	/**
	 * 
	 * @param activity
	 *            the android activity
	 * @param permission
	 *            the string permission to request
	 * @param permissionResponse
	 *             int representing the const which will be returned by Android
	 * @return whether the permission was granted
	 */
	public static boolean checkPermission(final Activity activity, final String permission, final int permissionResponse) {
		boolean granted = true;
		// check if the permission was granted
		int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// request permission from user, also after an earlier denial
			ActivityCompat.requestPermissions(activity, new String[] { permission }, permissionResponse);
			// False is returned even when a request was just raised; the outcome arrives later
			// through the callback with permissionResponse.
			granted = false;
		}
		return granted;
	}

	
	/**
	 * 
	 * @param fragment
	 *            the caller fragment
	 * @param permission
	 *            the string permission to request
	 * @param permissionResponse
	 *             int representing the const which will be returned by Android
	 * @return whether the permission was granted
	 */
	public static boolean checkPermission(final Fragment fragment, final String permission, final int permissionResponse) {
		boolean granted = true;
		// check if the permission was granted
		int permissionCheck = ContextCompat.checkSelfPermission(fragment.getActivity(), permission);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// request permission from user, also after an earlier denial. This goes through the
			// activity, so the result reaches the activity's onRequestPermissionsResult, not the
			// fragment's.
			ActivityCompat.requestPermissions(fragment.getActivity(), new String[] { permission }, permissionResponse);
			granted = false;
		}
		return granted;
	}

	
	/**
	 * Checks for multiple permissions
	 * 
	 * @param activity
	 *            the activity the request is coming from
	 * @param permissions
	 *            parrays of permissions to check for
	 * 
	 * @return a new array of permissions that 'need' to be granted
	 */
	public static String[] checkMultiplePermissions(Activity activity, String[] permissions) {
		ArrayList<String> permissionsList = new ArrayList<>();
		// Below API 23 permissions are granted at install, so the result is empty; a null activity
		// or array also gives an empty result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((activity != null) && (permissions != null)) {
				for (String permission : permissions) { // add permissions if necessary
					if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
						permissionsList.add(permission);
					}
				}
			}
		}
		// extract the permissions
		String[] permissionsNeeded = new String[permissionsList.size()];
		for (int i = 0; i < permissionsList.size(); i++) {
			permissionsNeeded[i] = permissionsList.get(i);
		}
		return permissionsNeeded;
	}

	
	/**
	 * Raise a request for the provided permissions
	 * 
	 * @param activity
	 *            the activity
	 * @param permissions
	 *            array of permissions String array
	 */
	public static void requestMultiplePermissions(Activity activity, String[] permissions) {
		// An empty array, as returned when everything is granted, makes no request; a null array
		// throws.
		if (permissions.length > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Activity.requestPermissions exists only from API 23, hence the version check.
				activity.requestPermissions(permissions, ASK_MULTIPLE_PERMISSION_REQUEST_CODE);
			}
		}
	}

	
	/**
	 * Raise a Capat request for the provided permissions
	 * 
	 * @param activity
	 *            the activity
	 * @param permissions
	 *            array of permissions String array
	 */
	public static void requestMultiplePermissionsCompat(Activity activity, String[] permissions) {
		if (permissions.length > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Because of the version check, nothing is requested below API 23, even though the
				// compat call is used.
				ActivityCompat.requestPermissions(activity, permissions, ASK_MULTIPLE_PERMISSION_REQUEST_CODE);
			}
		}
	}

	
	/**
	 * Raise multiple permission request via activity callback
	 * 
	 * @param activity
	 *            the origin activity
	 * @param permissions
	 *            array of permissions to check for
	 * @param permissionResponse
	 *            the request response
	 */
	public static void requestMultiplePermissions(Activity activity, String[] permissions, int permissionResponse) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// There is no empty-array check here, unlike the two-argument overload.
			activity.requestPermissions(permissions, permissionResponse);
		}
	}
}
