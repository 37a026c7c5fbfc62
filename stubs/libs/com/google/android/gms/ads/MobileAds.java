// Stand-in for the ad service's MobileAds (com.google.android.gms.ads, not served here), written
// for this project: ads can't be had here, so it initializes nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
