package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on taking the subscapular skinfold.
 */
public class SubscapDialogFragment extends InfoDialogFragment {
    public SubscapDialogFragment() {
        super(R.string.subscapular, R.string.tip_subscapular);
    }
}
