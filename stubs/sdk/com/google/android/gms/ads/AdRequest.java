// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): the request that loadAd takes.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
