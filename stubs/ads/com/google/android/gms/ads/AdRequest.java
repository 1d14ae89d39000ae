// Stand-in for the Google Mobile Ads SDK's AdRequest. The real SDK cannot run here (it calls
// Google's ad servers, which these machines cannot reach), so this holds only what the app's
// code uses: a request built by its Builder and passed to AdView.loadAd.
package com.google.android.gms.ads;

/**
 * One request for an ad. The stand-in's banner needs no targeting, so it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
