// Stand-in for Google Mobile Ads, which is not served here: it lets the app's ad code run and serves no ads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
