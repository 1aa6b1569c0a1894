/*
 * Consent callback bound to a fixed context and URL. onLaunchConsent opens the consent activity
 * with the URL given at construction and the HTML passed in, while dismiss and decline do nothing.
 */
package ads;

import android.content.Context;

public class ConsentCallbackAdapter implements ConsentManager.ConsentCallback {
    public final ConsentManager consentManager;

    public final Context context;

    public final String url;

    public ConsentCallbackAdapter(ConsentManager consentManager, Context context, String url) {
        this.consentManager = consentManager;
        this.context = context;
        this.url = url;
    }

    public void onLaunchConsent(String url, String html) {
        this.consentManager.launchConsentActivity(this.context, this.url, html);
    }

    public void onDismiss() {
    }

    public void onDecline() {
    }
}
