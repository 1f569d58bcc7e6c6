// Stand-in for the Facebook Audience Network SDK: its BuildConfig (a release build, not a debug one).
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {}
}
