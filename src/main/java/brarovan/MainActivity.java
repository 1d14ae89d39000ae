/*
 * Shows five tab screens in one frame, switched from a bottom navigation bar. Each tab fragment is
 * created on first selection and afterwards only hidden and shown, so every tab keeps its state
 * while the activity lives. mSelectedMenuItem names the tab on screen. performTransaction hides
 * that tab's fragment and shows or adds the requested one, and the listener updates the field only
 * afterwards. The selection is saved under the "mSelected" key and each fragment is tagged with
 * its tab id, so handleExtras can recover both; this must happen before the first
 * performTransaction in setupViews, or a second copy of a tab is added.
 */
package brarovan;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import brarovan.base.BaseActivity;
import brarovan.components.nav_bottom.BottomNavigationViewHelper;
import brarovan.components.nav_bottom.FragmentCommunicationInterface;
import brarovan.components.nav_bottom.MenuItemFragment;
import brarovan.components.nav_bottom.fragments.AdvertFragment;
import brarovan.components.nav_bottom.fragments.GroupsFragment;
import brarovan.components.nav_bottom.fragments.HistoryFragment;
import brarovan.components.nav_bottom.fragments.MeasureFragment;
import brarovan.components.nav_bottom.fragments.ProfileFragment;
import brarovan.helpers.UiInformUtil;

public class MainActivity extends BaseActivity
        implements FragmentCommunicationInterface {

    /**
     * Set by findViews; setupViews uses it without a null check, so findViews must run first.
     */
    private BottomNavigationView mBottomNavigationView;
    private BottomNavigationListener mBottomNavigationListener;

    /**
     * Each field stays null until its tab is first selected, or its fragment is restored after a
     * recreation. performTransaction uses the null check to choose between adding a new fragment
     * and showing the existing one.
     */
    private MenuItemFragment mFragmentMeasure;
    private MenuItemFragment mFragmentHistory;
    private MenuItemFragment mFragmentProfile;
    private MenuItemFragment mFragmentGroups;
    private MenuItemFragment mFragmentAds;

    /**
     * Id of the tab on screen, starting at the measure tab. performTransaction reads it to choose
     * the fragment to hide, so it must always match the visible fragment.
     */
    private int mSelectedMenuItem = R.id.menu_measure;

    @Override
    public int getViewResId() { return R.layout.activity_main; }

    @Override
    public void handleExtras(Bundle extras) {
        // On recreation the fragment manager has already restored the tab fragments, each tagged
        // with its tab's id, so they are taken back here instead of being added a second time.
        if (extras != null) {
            // The current value is kept when the key is absent.
            mSelectedMenuItem = extras.getInt("mSelected", mSelectedMenuItem);
            FragmentManager fragmentManager = getFragmentManager();
            // Each tag is the tab id written as a decimal string, the same form performTransaction
            // passes to add, so the two must stay in step. A tab never opened before recreation
            // yields null here and is created later when selected.
            mFragmentMeasure = (MenuItemFragment) fragmentManager.findFragmentByTag("" + R.id.menu_measure);
            mFragmentHistory = (MenuItemFragment) fragmentManager.findFragmentByTag("" + R.id.menu_history);
            mFragmentProfile = (MenuItemFragment) fragmentManager.findFragmentByTag("" + R.id.menu_profile);
            mFragmentGroups = (MenuItemFragment) fragmentManager.findFragmentByTag("" + R.id.menu_groups);
            mFragmentAds = (MenuItemFragment) fragmentManager.findFragmentByTag("" + R.id.menu_ads);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the key that onSaveInstanceState writes and changes the selection only when that
        // key is present.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mSelected")) {
                mSelectedMenuItem = savedInstanceState.getInt("mSelected");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This key is shared with handleExtras and onRestoreInstanceState.
        outState.putInt("mSelected", mSelectedMenuItem);
    }

    @Override
    public void findViews() {
        mBottomNavigationView = (BottomNavigationView)findViewById(R.id.bottom_navigation);
    }

    @Override
    public void setupViews() {
        // These calls need the theme to supply an action bar; if getSupportActionBar returned null
        // they would throw here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        BottomNavigationViewHelper.disableShiftMode(mBottomNavigationView);

        getSupportActionBar().setTitle(getString(R.string.measure_activity_title));

        // Keeps a repeated setupViews call from registering a second listener or running the
        // initial transaction again.
        if (mBottomNavigationListener == null) {
            mBottomNavigationListener = new BottomNavigationListener();
            mBottomNavigationView.setOnNavigationItemSelectedListener(mBottomNavigationListener);
            // On this first call mSelectedMenuItem equals the requested id. The hide step finds a
            // null fragment and does nothing, and the show step adds a new fragment; a restored
            // fragment is hidden and shown again instead.
            performTransaction(mSelectedMenuItem);
        }
    }

    /**
     * The boolean it returns tells BottomNavigationView whether to mark the tapped item as
     * selected.
     */
    private class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            UiInformUtil.hideSoftKeyboard(MainActivity.this);
            boolean result = false;

            // Tapping the tab already shown does nothing and returns false, so the same fragment
            // is not hidden and shown again.
            if (mSelectedMenuItem != item.getItemId()) {
                // Must run before mSelectedMenuItem changes, because performTransaction reads the
                // old value to pick the fragment to hide. Example: moving from measure to history
                // hides the measure fragment, shows or adds the history one, and only then sets
                // the field to the history id.
                performTransaction(item.getItemId());
                mSelectedMenuItem = item.getItemId();
                getSupportActionBar().setTitle(item.getTitle());
                result = true;
            }

            return result;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Issues up to two separate transactions, a hide and then a show or add, each committed on its
     * own. If an id matches no case in a switch, that step is skipped.
     */
    public void performTransaction(int actionId) {
        FragmentManager fragmentManager = getFragmentManager();

        // Hide the fragment of the currently selected item
        switch (mSelectedMenuItem) {
            case R.id.menu_measure:
                if (mFragmentMeasure != null) {
                    fragmentManager.beginTransaction().hide(mFragmentMeasure).commit();
                }
                break;
            case R.id.menu_history:
                if (mFragmentHistory != null) {
                    fragmentManager.beginTransaction().hide(mFragmentHistory).commit();
                }
                break;
            case R.id.menu_profile:
                if (mFragmentProfile != null) {
                    fragmentManager.beginTransaction().hide(mFragmentProfile).commit();
                }
                break;
            case R.id.menu_groups:
                if (mFragmentGroups != null) {
                    fragmentManager.beginTransaction().hide(mFragmentGroups).commit();
                }
                break;
            case R.id.menu_ads:
                if (mFragmentAds != null) {
                    fragmentManager.beginTransaction().hide(mFragmentAds).commit();
                }
                break;
        }

        // Show the requested fragment, creating it on first use
        switch (actionId) {
            case R.id.menu_measure:
                if (mFragmentMeasure != null) {
                    fragmentManager.beginTransaction().show(mFragmentMeasure).commit();
                } else {
                    mFragmentMeasure = new MeasureFragment();
                    // The tag is the id's decimal string, so handleExtras can find this fragment
                    // after recreation.
                    fragmentManager.beginTransaction().add(R.id.frame_layout, mFragmentMeasure, "" + actionId).commit();
                }
                break;
            case R.id.menu_history:
                if (mFragmentHistory != null) {
                    fragmentManager.beginTransaction().show(mFragmentHistory).commit();
                } else {
                    mFragmentHistory = new HistoryFragment();
                    fragmentManager.beginTransaction().add(R.id.frame_layout, mFragmentHistory, "" + actionId).commit();
                }
                break;
            case R.id.menu_profile:
                if (mFragmentProfile != null) {
                    fragmentManager.beginTransaction().show(mFragmentProfile).commit();
                } else {
                    mFragmentProfile = new ProfileFragment();
                    fragmentManager.beginTransaction().add(R.id.frame_layout, mFragmentProfile, "" + actionId).commit();
                }
                break;
            case R.id.menu_groups:
                if (mFragmentGroups != null) {
                    fragmentManager.beginTransaction().show(mFragmentGroups).commit();
                } else {
                    mFragmentGroups = new GroupsFragment();
                    fragmentManager.beginTransaction().add(R.id.frame_layout, mFragmentGroups, "" + actionId).commit();
                }
                break;
            case R.id.menu_ads:
                if (mFragmentAds != null) {
                    fragmentManager.beginTransaction().show(mFragmentAds).commit();
                } else {
                    mFragmentAds = new AdvertFragment();
                    fragmentManager.beginTransaction().add(R.id.frame_layout, mFragmentAds, "" + actionId).commit();
                }
                break;
        }
    }

    @Override
    public void onFragmentStarting(Fragment childFragment) {
        if (mFragmentMeasure != null && childFragment == mFragmentMeasure) {
        }
    }

    @Override
    public void onFragmentStarted(Fragment childFragment) {
        if (mFragmentMeasure != null && childFragment == mFragmentMeasure){
        }
    }

    @Override
    public void onHideFragment(Fragment childFragment) {
        if (mFragmentMeasure != null && childFragment == mFragmentMeasure) {
        }
    }

    @Override
    public void onRestartFragment(Fragment childFragment) {
        if (mFragmentMeasure != null && childFragment == mFragmentMeasure) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
        }
    }
}
