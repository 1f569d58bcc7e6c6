package com.zalsavel.location.phone.whistleclap.ads

import android.content.Context
import android.util.Log
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BuildConfig

class FacebookAudienceNetwork : AudienceNetworkAds.InitListener {

    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        Log.d("FBAudienceNetwork", result.message)
    }

    companion object {

        fun initialize(context: Context?) {
            // Repeated calls do nothing once the SDK reports itself initialized; the debugger is
            // turned on only when BuildConfig.DEBUG is true.
            if (!AudienceNetworkAds.isInitialized(context)) {

                if (BuildConfig.DEBUG) {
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
