/*
 * Receives the result of Home's consent information update. On success it loads ads only when the
 * consent state allows requesting them; on failure it only logs the message, so no ads load.
 */
package handlers;

import android.util.Log;

import com.daltato.mindcal.HomeActivity;

import consent.ConsentForm;

/** Answers HomeActivity's consent update: ads load once consent allows them. */
public class ConsentCallback implements ConsentForm.UpdateSuccessListener, ConsentForm.UpdateFailureListener {
    public final HomeActivity home;

    public ConsentCallback(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        if (home.consentInformation.canRequestAds()) {
            home.loadAds();
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(String message) {
        Log.w("ConsentCallback", "Consent info update failed: " + message);
    }
}
