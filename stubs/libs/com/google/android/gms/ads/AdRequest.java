// Stand-in for the ad service's AdRequest (com.google.android.gms.ads, not served here), written
// for this project: a request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
