package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on taking the abdominal skinfold.
 */
public class AbdominalDialogFragment extends InfoDialogFragment {
    public AbdominalDialogFragment() {
        super(R.string.abdominal, R.string.tip_abdominal);
    }
}
