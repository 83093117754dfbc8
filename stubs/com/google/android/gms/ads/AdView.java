// Stand-in for the ad service's banner view, which is not rebuilt here; see ads.AdViewHolder.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import ads.AdViewHolder;

public class AdView extends AdViewHolder {
    public AdView(Context context) {
        super(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
