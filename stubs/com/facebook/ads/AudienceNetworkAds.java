// Stand-in for the Facebook Audience Network SDK: AudienceNetworkAds initialisation. There is no ad
// service to start: initialize() marks the SDK initialised and reports success to the listener on the
// main looper, after the call returns.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    private AudienceNetworkAds() {}

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        private InitListener initListener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.initListener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            InitListener listener = initListener;
            if (listener != null) {
                InitResult result = new InitResult() {
                    @Override public boolean isSuccess() { return true; }

                    @Override public String getMessage() { return "Initialized"; }
                };
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(result));
            }
        }
    }
}
