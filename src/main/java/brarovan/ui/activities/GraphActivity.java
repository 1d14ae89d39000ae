/*
 * Shows the graphs_layout screen and nothing else, with no state, data loading or input handling.
 */
package brarovan.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import brarovan.R;

public class GraphActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphs_layout);
    }
}
