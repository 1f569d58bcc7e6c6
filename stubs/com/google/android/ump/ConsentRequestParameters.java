// Stand-in for Google's User Messaging Platform (UMP): the parameters of a consent info request
// (nothing to set here).
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
