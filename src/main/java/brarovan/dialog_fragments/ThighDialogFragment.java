package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on taking the thigh skinfold.
 */
public class ThighDialogFragment extends InfoDialogFragment {
    public ThighDialogFragment() {
        super(R.string.thigh, R.string.tip_thigh);
    }
}
