// Stand-in for the Facebook Audience Network SDK: AdSettings. There is no SDK debugger here, so
// turning it on does nothing.
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    private AdSettings() {}

    public static void turnOnSDKDebugger(Context context) {}
}
