package brarovan.dialog_fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import brarovan.R;

/**
 * An info dialog: a title, a text and an OK button. Each subclass names its two string resources
 * in its no-argument constructor, which the framework also uses when it recreates the dialog.
 */
abstract class InfoDialogFragment extends DialogFragment {
    private final int mTitleResId;
    private final int mTextResId;

    InfoDialogFragment(int titleResId, int textResId) {
        mTitleResId = titleResId;
        mTextResId = textResId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitleResId)
                .setMessage(mTextResId)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
