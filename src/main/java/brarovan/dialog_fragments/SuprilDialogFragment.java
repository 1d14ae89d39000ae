package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on taking the suprailiac skinfold.
 */
public class SuprilDialogFragment extends InfoDialogFragment {
    public SuprilDialogFragment() {
        super(R.string.suprailiac, R.string.tip_suprailiac);
    }
}
