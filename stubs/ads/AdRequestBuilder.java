// Stand-in for the ad service's ad request, which is not rebuilt here: it only carries what the
// app hands it.
package ads;

import storage.PreferenceStore;

public class AdRequestBuilder {
    public final PreferenceStore extras;

    public AdRequestBuilder(PreferenceStore extras) {
        this.extras = extras;
    }
}
