package brarovan.components.nav_bottom;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the bottom-navigation tabs. onCreateView inflates getViewResId. Once the hosting
 * activity is created (so getView, getActivity and getLoaderManager all work), handleExtras,
 * findViews and setupViews run in that order.
 */
public abstract class MenuItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewResId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handleExtras(savedInstanceState);
        findViews();
        setupViews();
    }

    /**
     * @return the layout inflated as this tab's view
     */
    public abstract int getViewResId();

    public abstract void handleExtras(Bundle savedInstanceState);

    /**
     * Looks the views up through getView().
     */
    public abstract void findViews();

    public abstract void setupViews();
}
