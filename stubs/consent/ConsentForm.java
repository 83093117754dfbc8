// Stand-in for the consent service's consent information, which is not rebuilt here: an update
// request always succeeds at once, and ads may be requested after it.
package consent;

import android.app.Activity;

import com.google.android.gms.internal.ads.k0_2;

public class ConsentForm {
    private boolean canRequestAds;

    public interface UpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface UpdateFailureListener {
        void onConsentInfoUpdateFailure(String message);
    }

    public void requestConsentInfoUpdate(Activity activity, k0_2 settings,
            UpdateSuccessListener onSuccess, UpdateFailureListener onFailure) {
        canRequestAds = true;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }
}
