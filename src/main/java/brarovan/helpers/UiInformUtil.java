/*
 * Shows progress dialogs, toasts, confirmation dialogs and snackbars through one shared instance.
 * getInstance must run first, since it stores the context that showToast uses. Callers pair
 * showProgressDialog or showLocationProgressDialog with dismissProgressDialog, and both work on
 * the one stored dialog. Dialog button clicks go through OnDialogButtonClick to the caller's
 * listener.
 */
package brarovan.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import brarovan.R;

/**
 * 
 * Helper class to show dialogs, toasts, snackbars and the like
 */
public class UiInformUtil {
	/**
	 * Created lazily by the first getInstance call and reused on every later call.
	 */
	private static UiInformUtil mUiInformUtil;
	public static String TAG = UiInformUtil.class.getSimpleName();
	/**
	 * Holds the dialog from the latest show call; dismissProgressDialog works on this reference.
	 */
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private Snackbar snackbar;

	private UiInformUtil() {
	}

	public static UiInformUtil getInstance(Context context) {
		if (mUiInformUtil == null) {
			mUiInformUtil = new UiInformUtil();
		}
		// Reassigned even when the instance already exists, so after getInstance(a) then
		// getInstance(b) toasts use b.
		mUiInformUtil.mContext = context;

		return mUiInformUtil;
	}

	// make a pretty progress bar
	public void showLocationProgressDialog(Context context, String message) {
		try {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			// show throws this when the context's window token is not valid, for example when the
			// activity is finishing.
			mProgressDialog.dismiss();
		}
	}

	// show progress, unless a dialog is already showing
	public void showProgressDialog(Context context, String message) {
		// A second call while a dialog is showing keeps the first dialog and its message; a
		// dismissed or missing dialog is replaced.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		}
	}

	// dismiss progress
	public void dismissProgressDialog() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared only when dismiss fails; after a normal dismiss the field keeps the closed
			// dialog, which the isShowing check handles.
			mProgressDialog = null;
		}
	}

	// show toast
	public void showToast(String toastMessage) {
		Toast toast = Toast.makeText(mUiInformUtil.mContext, toastMessage, Toast.LENGTH_LONG);
		toast.show();
	}

	// show confirmation dialog
	public void showConfirmInformDialog(Context context, String title, String message, String positiveButtonName, String negativeButtonName,
			final DialogInterface.OnClickListener onOkClickListener) {

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		if (title != null && !title.equals("")) {
			alertDialog.setTitle(title);
		}

		alertDialog.setMessage(message);

		// Both buttons call the same listener, which tells them apart by the which argument,
		// BUTTON_POSITIVE or BUTTON_NEGATIVE.
		alertDialog.setPositiveButton(positiveButtonName, new OnDialogButtonClick(onOkClickListener));

		// A null name gives a dialog with only the positive button.
		if (negativeButtonName != null) {
			alertDialog.setNegativeButton(negativeButtonName, new OnDialogButtonClick(onOkClickListener));
		}

		alertDialog.show();
	}

	// dialog button listener
	private class OnDialogButtonClick implements DialogInterface.OnClickListener {

		private DialogInterface.OnClickListener mOnOkClickListener;

		public OnDialogButtonClick(DialogInterface.OnClickListener onOkClickListener) {
			this.mOnOkClickListener = onOkClickListener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// With a null listener the buttons only close the dialog.
			if (mOnOkClickListener != null) {
				mOnOkClickListener.onClick(dialog, which);
			}
		}
	}

	// hide soft keyboard
	public static void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the exception is swallowed and
			// the keyboard stays as it is.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public void showSnackbar(Context context, View view, String message) {
		showSnackbar(context, view, message, null, null);
	}

	public void showErrorSnackbar(Context context, View view, String message) {
		showErrorSnackbar(context, view, message, null, null);
	}

	public void showErrorSnackbar(Context context, View view, String message, String buttonText, View.OnClickListener clickListener) {
		mUiInformUtil.snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

		// change snackbar background color
		View snackbarView = mUiInformUtil.snackbar.getView();

		snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.radicalred));

		// The action is added only when both are given; the short overloads pass nulls, so they
		// never add one.
		if (buttonText != null && clickListener != null) {
			mUiInformUtil.snackbar.setAction(buttonText, clickListener);
		}

		mUiInformUtil.snackbar.show();
	}

	public void showSnackbar(Context context, View view, String message, String buttonText, View.OnClickListener clickListener) {
		mUiInformUtil.snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

		if (buttonText != null && clickListener != null) {
			mUiInformUtil.snackbar.setAction(buttonText, clickListener);
		}
		mUiInformUtil.snackbar.show();
	}
}
