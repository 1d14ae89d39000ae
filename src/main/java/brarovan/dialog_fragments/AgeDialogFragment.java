package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on the age input.
 */
public class AgeDialogFragment extends InfoDialogFragment {
    public AgeDialogFragment() {
        super(R.string.age, R.string.tip_age);
    }
}
