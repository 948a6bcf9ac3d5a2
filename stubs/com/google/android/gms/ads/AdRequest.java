// Stand-in for the ads SDK's request, which is not served here: the stand-in ad needs nothing from it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The ID is ignored, unlike the SDK.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
