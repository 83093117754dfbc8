// Stand-in for the ad service's banner view, which is not rebuilt here: a plain empty view that
// logs (tag "AdView") what the app asks of it, and shows no ad.
package ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdViewHolder extends View {
    public static final String TAG = "AdView";

    public AdViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdDimensions size) {
        Log.i(TAG, "ad size " + size);
    }

    public void setAdUnitId(String adUnitId) {
        Log.i(TAG, "ad unit " + adUnitId);
    }

    public void loadAd(AdRequestBuilder request) {
        Log.i(TAG, "ad requested");
    }
}
