// Stand-in for the ad service's consent debug settings builder, which is not rebuilt here: it only
// carries its values.
package core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdConfigBuilder {
    public final Context context;
    public int debugGeography;
    public final List<String> testDeviceIds = new ArrayList<>();

    public AdConfigBuilder(Context context) {
        this.context = context;
    }

    public AdConfigBuilder build() {
        return this;
    }
}
