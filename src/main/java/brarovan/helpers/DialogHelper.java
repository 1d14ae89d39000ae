package brarovan.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import brarovan.R;

/**
 * Static helper for the app's plain alert dialogs. A null listener just closes the dialog.
 */
public class DialogHelper {

    /**
     * Shows the message with a single OK button.
     */
    public static void showSimpleMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * Asks a yes/no question; yes runs only when the user picks Yes.
     */
    public static void showSimpleYesNo(Activity activity, String message,
                                       DialogInterface.OnClickListener yes,
                                       DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_yes, yes)
                .setNegativeButton(R.string.dialog_no, no)
                .show();
    }

    /**
     * Offers to generate something (e.g. the migration email); generate runs only when the user
     * picks Generate.
     */
    public static void showGenerate(Activity activity, String message,
                                    DialogInterface.OnClickListener generate,
                                    DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_generate, generate)
                .setNegativeButton(R.string.dialog_cancel, cancel)
                .show();
    }
}
