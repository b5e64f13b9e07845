/*
 * Asks the consent SDK for updated consent status and then shows the consent form when the SDK
 * says one is needed. requestConsentInfo starts the chain: a successful status update calls
 * loadConsentForm, and a failed update or a form error is only logged under the tag
 * "ContentValues". resetConsent clears the stored consent state so the next request starts again.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {

    private final Activity activity;

    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The form-dismissed callback can pass null when nothing went wrong, so a null error is
     * ignored.
     */
    private static void logFormError(FormError formError) {
        if (formError != null) {
            Log.w("ContentValues",
                    String.format("%s: %s", formError.getErrorCode(), formError.getMessage())
            );
        }
    }

    private void loadConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                formError -> logFormError(formError)
        );
    }

    private static void logConsentError(FormError formError) {
        Log.w("ContentValues",
                String.format("%s: %s", formError.getErrorCode(), formError.getMessage())
        );
    }

    /**
     * Marking the user as not under the age of consent is sent with every request.
     */
    public void requestConsentInfo() {

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    // Runs only after the status update has succeeded, so the SDK decides on fresh
                    // status whether a form is required.
                    loadConsentForm();
                },
                formError -> logConsentError(formError)
        );
    }

    public void resetConsent() {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.reset();
    }


}
