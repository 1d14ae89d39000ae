/*
 * Supplies the weight title and tip strings that the info dialog shows.
 */
package brarovan.dialog_fragments;

import brarovan.R;

/**
 * Tip on weighing.
 */
public class WeightDialogFragment extends InfoDialogFragment {
    public WeightDialogFragment() {
        super(R.string.weight, R.string.tip_weight);
    }
}
