// Stand-in for the Google Mobile Ads SDK (AdMob): shared by the stand-in's loaders (not an SDK class).
// Nothing is ever served here, so every load ends in the SDK's own failure callback with "no fill"
// (code 3), posted to the main looper so it arrives after the load call has returned, as the real
// SDK's callbacks do.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public final class NoFill {
    public static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {}

    public static void post(Consumer<LoadAdError> onAdFailedToLoad) {
        LoadAdError error = new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> onAdFailedToLoad.accept(error));
    }
}
