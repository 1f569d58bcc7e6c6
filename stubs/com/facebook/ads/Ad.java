// Stand-in for the Facebook Audience Network SDK: what every ad is (the listener's events name it).
package com.facebook.ads;

public interface Ad {}
