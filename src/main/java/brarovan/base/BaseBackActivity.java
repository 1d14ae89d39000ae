package brarovan.base;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * A BaseActivity whose action bar shows the up arrow. The arrow acts as Back, so a subclass's
 * onBackPressed (e.g. one that sets a result) runs for it too.
 */
public abstract class BaseBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
