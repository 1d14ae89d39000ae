/*
 * Fills the Ads tab with a banner. findViews takes the AdView from the inflated layout, and
 * setupViews hooks a ToastAdListener to it and requests an ad with a default request.
 */
package brarovan.components.nav_bottom.fragments;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import brarovan.R;
import brarovan.ads.ToastAdListener;
import brarovan.components.nav_bottom.MenuItemFragment;

/**
 * The Ads tab: one banner, loaded once when the tab's view is set up.
 */
public class AdvertFragment extends MenuItemFragment {
    private AdView mAdView;

    @Override
    public int getViewResId() {
        return R.layout.fragment_advert;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {
        mAdView = (AdView) getView().findViewById(R.id.ad_view);
    }

    @Override
    public void setupViews() {
        // The listener is attached before loadAd so the outcome of this load reaches it.
        mAdView.setAdListener(new ToastAdListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());
    }
}
