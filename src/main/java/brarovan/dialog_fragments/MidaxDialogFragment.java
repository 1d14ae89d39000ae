package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on taking the midaxillary skinfold.
 */
public class MidaxDialogFragment extends InfoDialogFragment {
    public MidaxDialogFragment() {
        super(R.string.midaxillary, R.string.tip_midaxillary);
    }
}
