/*
 * Keeps the user's privacy consent in preferences and controls when it is asked for and synced.
 * checkConsent runs a decision task through the pending task queue, pausing it, and then declines,
 * launches the consent activity, or fetches the form through the dispatcher. setConsentAnswer
 * stores a new answer, marks it as needing sync and calls sync, which sends it and clears the mark
 * on success. syncInProgress stops overlapping syncs.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tappx.sdk.android.PrivacyConsentActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ConsentManager {
    /**
     * 365 days in seconds, 31,536,000; checkConsent discards consent stored further away than
     * this.
     */
    public static final long ONE_YEAR_SECONDS = TimeUnit.DAYS.toSeconds(365L);

    public final EnvironmentProvider storage;

    public final Dispatcher consentFetcher;

    public final TaskQueue pendingQueue;

    public final StoreHolder syncClient;

    /**
     * Set when a sync is sent and reset in its callback, whether that sync succeeded or failed.
     */
    public boolean syncInProgress;

    public ConsentManager(EnvironmentProvider storage, Dispatcher dispatcher, TaskQueue taskQueue, StoreHolder syncClient) {
        this.storage = storage;
        this.consentFetcher = dispatcher;
        this.pendingQueue = taskQueue;
        this.syncClient = syncClient;
    }

    public void sync() {
        if (this.syncInProgress)
            return;
        // Nothing is sent unless the sync-required flag is set, which setConsentAnswer does.
        if (!this.storage.preferences.getBoolean("tappx_sync_required", false))
            return;
        ConsentAnswer answer = this.storage.getConsentAnswer();
        if (answer == ConsentAnswer.MISSING_ANSWER) {
            return;
        }
        this.syncInProgress = true;
        long timestamp = this.storage.getConsentTimestamp();
        // Clamped at 0, so a stored timestamp ahead of the clock never gives a negative age.
        long timeSinceConsent = Math.max(currentTimeSeconds() - timestamp, 0L);
        StoreHolder.Callback callback = new StoreHolder.Callback() {
            public void onComplete(boolean success) {
                // Only success clears the flag, so after a failure the next sync call sends the
                // answer again.
                if (success)
                    ConsentManager.this.storage.preferences.edit().putBoolean("tappx_sync_required", false).apply();
                ConsentManager.this.syncInProgress = false;
            }
        };
        this.syncClient.source.syncConsent(timeSinceConsent, answer, new SyncSuccessListener(callback),
                new SyncErrorListener(callback));
    }

    public void checkConsent(Context context, final Runnable consentExecutionRunnable) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        long consentTimestamp = this.storage.getConsentTimestamp();
        // Uses the absolute gap, so a timestamp more than a year off in either direction expires.
        // For example, consent 400 days old is 34,560,000 s, which is over the limit, so the
        // stored answer and sync flag are removed.
        if (consentTimestamp > 0L && Math.abs(currentTimeSeconds() - consentTimestamp) > ONE_YEAR_SECONDS) {
            this.storage.preferences.edit().remove("tappx_privacy_accepted").remove("tappx_sync_required").apply();
        }
        TaskQueue taskQueue = this.pendingQueue;
        Runnable task = new Runnable() {
            public void run() {
                TaskQueue taskQueue = ConsentManager.this.pendingQueue;
                // The queue is paused before any callback below can flush it, including the
                // synchronous onDecline paths.
                if (!taskQueue.paused)
                    taskQueue.paused = true;
                ConsentCallbackHandler callback = new ConsentCallbackHandler(ConsentManager.this, contextRef);
                boolean renewalRequested = ConsentManager.this.storage.preferences.getBoolean("tappx_privacy_renew", false);
                Boolean consentGiven = ConsentManager.this.storage.getPrivacyApplies();
                // Privacy is known not to apply and no renewal is pending, so there is nothing to
                // ask and the check declines.
                if (Boolean.FALSE.equals(consentGiven) && !renewalRequested) {
                    callback.onDecline();
                } else if (Boolean.TRUE.equals(consentGiven) && !renewalRequested) {
                    ConsentAnswer answer = ConsentManager.this.storage.getConsentAnswer();
                    String url = ConsentManager.this.storage.preferences.getString("tappx_privacy_consent_html", null);
                    // A stored answer means no form is needed. Without one, a stored form string
                    // is launched directly; otherwise the form is fetched.
                    boolean answerGiven = (answer != ConsentAnswer.MISSING_ANSWER);
                    if (answerGiven) {
                        callback.onDecline();
                    } else if (url == null) {
                        ConsentManager.this.loadConsentForm(callback);
                    } else {
                        callback.onLaunchConsent(url, null);
                    }
                } else {
                    // Privacy state unknown (null) or renewal requested: the form is always
                    // fetched.
                    ConsentManager.this.loadConsentForm(callback);
                }
                // The caller's runnable runs after the check, or waits while the queue is paused.
                Runnable postAction = consentExecutionRunnable;
                if (postAction != null)
                    ConsentManager.this.pendingQueue.runOrQueue(postAction);
            }
        };
        // The decision task also goes through runOrQueue, so it waits if an earlier check left the
        // queue paused.
        taskQueue.runOrQueue(task);
    }

    public final void launchConsentActivity(Context context, String url, String consentHtml) {
        Intent intent = new Intent(context, PrivacyConsentActivity.class);
        intent.putExtra("GR8QbFbIwPD6k5hAnMxS6Za9cNsNHXXZzG7GWfNC", url);
        intent.putExtra("kuutYDJOjEGYmzrvCGMIZqwyDXtIZYWxcXzXexLx", consentHtml);
        // On Android, starting an activity from a non-Activity context requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            String activityName = PrivacyConsentActivity.class.getName();
            String activitySimpleName = PrivacyConsentActivity.class.getSimpleName();
            AppLogger.warn(StringDecoder.decode("dfKcWOaG8KPoMfm5zts08Qlu05+R8BIzO3YcOMbimy7M7b66oYD1J20myZSpOoOWRYcUsjDmTjtwSPWh2TgTXA"),
                    activityName, activitySimpleName);
        }
    }

    public final void loadConsentForm(ConsentCallback callback) {
        Dispatcher dispatcher = this.consentFetcher;
        Dispatcher.ConsentFormCallback dispatcherCallback = new Dispatcher.ConsentFormCallback() {};
        ConsentFormListener listener = new ConsentFormListener(dispatcher, dispatcherCallback);
        ConsentFormErrorListener errorListener = new ConsentFormErrorListener(dispatcherCallback);
        dispatcher.api.fetchInfo(listener, errorListener);
    }

    public final void setConsentAnswer(ConsentAnswer newAnswer) {
        ConsentAnswer previousAnswer = this.storage.getConsentAnswer();
        // Setting the same answer again is a no-op: no timestamp change and no new sync.
        if (previousAnswer == newAnswer)
            return;
        int consentValue;
        EnvironmentProvider env = this.storage;
        Objects.requireNonNull(env);
        // The lookup table maps its four cases to stored values -2, -1, 2 and 1, and any other
        // answer to 0.
        switch (e4$a.$SwitchMap$c$d$a$u3[newAnswer.ordinal()]) {
            case 1:
                consentValue = -2;
                break;
            case 2:
                consentValue = -1;
                break;
            case 3:
                consentValue = 2;
                break;
            case 4:
                consentValue = 1;
                break;
            default:
                consentValue = 0;
                break;
        }
        env.preferences.edit().putInt("tappx_privacy_accepted", consentValue).apply();
        this.storage.setRenewRequired(false);
        // Must be set before sync(), which returns early without it.
        this.storage.preferences.edit().putBoolean("tappx_sync_required", true).apply();
        // Stores the answer time in seconds; checkConsent expires it after a year, and sync
        // reports its age.
        this.storage.preferences.edit().putLong("tappx_consent_timestamp", currentTimeSeconds()).apply();
        sync();
    }

    public boolean isConsentGiven() {
        // False whenever privacy applies is FALSE or unknown, whatever answer is stored.
        if (!Boolean.TRUE.equals(this.storage.getPrivacyApplies()))
            return false;
        ConsentAnswer answer = this.storage.getConsentAnswer();
        boolean consentGiven = false;
        switch (u3$a.$SwitchMap$c$d$a$u3[answer.ordinal()]) {
            case 1:
            case 2:
                consentGiven = true;
                break;
        }
        return consentGiven;
    }

    public final long currentTimeSeconds() {
        // Truncates; for example, 5,999 ms gives 5 s.
        return System.currentTimeMillis() / 1000L;
    }

    public interface ConsentCallback {
        void onLaunchConsent(String url, String consentHtml);

        void onDismiss();

        void onDecline();
    }
}
