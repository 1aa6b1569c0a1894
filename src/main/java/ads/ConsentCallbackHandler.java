/*
 * Consent callback used by checkConsent. It holds the context only weakly and flushes the
 * manager's pending task queue on every path that does not launch the consent activity.
 */
package ads;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ConsentCallbackHandler implements ConsentManager.ConsentCallback {
    public final WeakReference<Context> contextRef;

    public final ConsentManager consentManager;

    public ConsentCallbackHandler(ConsentManager consentManager, WeakReference<Context> contextRef) {
        this.consentManager = consentManager;
        this.contextRef = contextRef;
    }

    public void onLaunchConsent(String url, String html) {
        Context context = this.contextRef.get();
        // If the context has been garbage-collected there is nothing to launch from, so the queue
        // is flushed as on decline.
        if (context == null) {
            this.consentManager.pendingQueue.flush();
            return;
        }
        this.consentManager.launchConsentActivity(context, url, html);
    }

    public void onDecline() {
        this.consentManager.pendingQueue.flush();
    }

    public void onDismiss() {
        this.consentManager.pendingQueue.flush();
    }
}
