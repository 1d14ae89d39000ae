/*
 * Ad listener that overrides nothing, so it keeps AdListener's default callbacks.
 */
package brarovan.ads;

import com.google.android.gms.ads.AdListener;

import brarovan.components.nav_bottom.fragments.AdvertFragment;

public class ToastAdListener extends AdListener {

    public ToastAdListener(final AdvertFragment context) {
    }

}
