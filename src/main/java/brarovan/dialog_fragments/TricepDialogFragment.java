package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on taking the tricep skinfold.
 */
public class TricepDialogFragment extends InfoDialogFragment {
    public TricepDialogFragment() {
        super(R.string.tricep, R.string.tip_tricep);
    }
}
