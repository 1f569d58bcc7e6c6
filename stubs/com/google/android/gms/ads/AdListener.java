// Stand-in for the Google Mobile Ads SDK (AdMob): events of an AdLoader's (native) ad load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdLoaded() {}
}
