// Stand-in for the consent SDK's consent information (not served here): an update request
// succeeds at once and the status reads consentStatus.
package consent;

import android.app.Activity;

public class ConsentInformation {
    /** The status every update reports; 1 is the one MainActivity shows ads for. Tests may change it. */
    public static int consentStatus = 1;

    public interface ConsentFormListener {
        void onSuccess();
    }

    public interface ConsentUpdateListener {
        void onFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            ConsentFormListener onSuccess, ConsentUpdateListener onFailure) {
        // Never fails here; the real update queries a server and can fail.
        onSuccess.onSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }
}
