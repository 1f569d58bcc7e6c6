// Stand-in for the Google Mobile Ads SDK (AdMob): MobileAds.initialize. There is no ad service to
// start here, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}
}
