// Stand-in for Google Mobile Ads, which no registry here serves: only the members the game calls.
package com.google.android.gms.ads;

/**
 * A request for one ad, built by AdRequest.Builder.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
