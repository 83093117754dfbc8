// Stand-in for the ad service's start-up call, which is not rebuilt here: it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void a(Context context) {
        Log.i("AdView", "ads initialized");
    }
}
