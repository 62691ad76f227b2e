// Stand-in for Google Mobile Ads' FullScreenContentCallback: an ad service is not rebuilt here.
// The stand-in ad shows nothing, so nothing calls these but the code that overrides them.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
