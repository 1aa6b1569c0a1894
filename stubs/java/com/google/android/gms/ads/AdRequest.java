// Stand-in for the Google Mobile Ads request and its Builder (not the real SDK): carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
