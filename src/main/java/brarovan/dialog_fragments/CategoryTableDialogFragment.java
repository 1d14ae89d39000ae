package brarovan.dialog_fragments;

import brarovan.R;

/**
 * The body-fat categories by gender, with the same bands that MeasureType.howFatAreYou uses.
 */
public class CategoryTableDialogFragment extends InfoDialogFragment {
    public CategoryTableDialogFragment() {
        super(R.string.category_table_title, R.string.category_table);
    }
}
