/*
 * Supplies the height title and tip strings that the info dialog shows.
 */
package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on measuring height.
 */
public class HeightDialogFragment extends InfoDialogFragment {
    public HeightDialogFragment() {
        super(R.string.height, R.string.tip_height);
    }
}
