package brarovan.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for the app's screens. onCreate sets the layout from getViewResId, then calls
 * handleExtras, findViews and setupViews in that order, so setupViews can use the views that
 * findViews looked up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getViewResId());
        handleExtras(savedInstanceState);
        findViews();
        setupViews();
    }

    /**
     * @return the layout set as this screen's content view
     */
    public abstract int getViewResId();

    /**
     * Reads the intent extras or the saved state. Runs before the views are looked up.
     */
    public abstract void handleExtras(Bundle savedInstanceState);

    public abstract void findViews();

    public abstract void setupViews();
}
