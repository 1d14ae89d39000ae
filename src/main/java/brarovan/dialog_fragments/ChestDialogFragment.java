package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on taking the chest skinfold.
 */
public class ChestDialogFragment extends InfoDialogFragment {
    public ChestDialogFragment() {
        super(R.string.chest, R.string.tip_chest);
    }
}
