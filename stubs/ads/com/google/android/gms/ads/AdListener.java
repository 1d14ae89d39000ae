// Stand-in for the Google Mobile Ads SDK's AdListener. The real SDK cannot run here (it calls
// Google's ad servers, which these machines cannot reach), so this holds only what the app's
// code and the stand-in AdView use.
package com.google.android.gms.ads;

/**
 * Told by AdView about its ad. Every callback does nothing unless a subclass overrides it.
 */
public abstract class AdListener {

    /**
     * Called on the main thread once the banner has its ad and shows it.
     */
    public void onAdLoaded() {
    }
}
