package com.zalsavel.location.phone.whistleclap.ads

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds

class FacebookAudienceNetwork : AudienceNetworkAds.InitListener {

    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        Log.d("FBAudienceNetwork", result.message)
    }

    companion object {

        fun initialize(context: Context?) {
            // Repeated calls do nothing once the SDK reports itself initialized; the debugger is
            // turned on only when the app is a debug build (debuggable).
            if (!AudienceNetworkAds.isInitialized(context)) {

                if (context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                    AdSettings.turnOnSDKDebugger(context)
                }

                AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(FacebookAudienceNetwork())
                    .initialize()

            }
        }
    }


}
