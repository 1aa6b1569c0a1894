/*
 * Chooses a controller for interstitial ad data and tracks two slots: current/candidate for a load
 * in progress, and pending/pendingCandidate for a loaded ad waiting to be shown. tryLoad starts
 * the first factory that accepts the data, scheduling its timeout before start. Each
 * LoaderListener compares itself with its slot, so callbacks from a superseded or cancelled
 * controller are ignored. On ready the controller moves from current to pending and replaces any
 * earlier pending one. Load, close and click events are forwarded through the
 * InterstitialController to the mediation adapter's custom event listener.
 */
package ads;

import android.content.Context;
import android.util.Log;

import ads.api.InterstitialListener;
import ads.api.LoadError;

import c.c.b.a.e.a.kc;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.tappx.sdk.adapters.AdmobInterstitialAdapter;

import java.util.Iterator;
import java.util.List;

public class InterstitialLoader extends AdLoaderBase implements LoaderApi {

    public BaseAdController current;
    public BaseAdController pending;

    public LoaderListener candidate;
    public LoaderListener pendingCandidate;

    public final List<BaseAdController.AdFactory> loaders;
    public LoaderApi.Listener listener;

    public InterstitialLoader(List<BaseAdController.AdFactory> loaders) {
        this.loaders = loaders;
    }

    @Override
    public boolean tryLoad(Context context, AdResponseData adData) {
        // Factories are tried in list order and only the first match is used. The method returns
        // false when no factory accepts the data, and true once one is started, even if starting
        // threw.
        Iterator<BaseAdController.AdFactory> iterator = loaders.iterator();
        while (iterator.hasNext()) {
            BaseAdController.AdFactory loader = iterator.next();
            if (loader.canHandle(adData)) {
                BaseAdController controller = loader.getAdController();
                current = controller;
                LoaderListener loaderListener = new LoaderListener(controller);
                // candidate is set before start, so callbacks fired during start already pass the
                // identity check.
                candidate = loaderListener;
                try {
                    controller.currentAd = adData;
                    controller.setFinished(false);
                    controller.listenerWrapper = controller.new ListenerWrapper(loaderListener);
                    // The timeout uses the controller's own delay, such as AdFetcher's 15000 ms
                    // default, and is scheduled before start runs.
                    controller.scheduleTimeout(controller.getDelay(controller.currentAd));
                    controller.start(context, controller.listenerWrapper, controller.currentAd);
                } catch (ClassCastException e) {
                    // The ad data is not of the type the controller expects
                    if (loaderListener == candidate) {
                        // The failure is reported only while this listener is still the candidate,
                        // so a start that already completed or was cancelled does not also report
                        // a failure.
                        notifyLoadFailed();
                    }
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void cancelCurrent() {
        if (current != null) {
            // Clearing candidate together with current makes any late callback from the cancelled
            // controller fail its identity check.
            current.cancelAndRelease();
            current = null;
            candidate = null;
        }
    }

    @Override
    public void cancelPending() {
        if (pending != null) {
            // Clearing pendingCandidate means a later close event from the released controller is
            // ignored.
            pending.cancelAndRelease();
            pending = null;
            pendingCandidate = null;
        }
    }

    @Override
    public void onFailure(AdErrorType reason) {
        InterstitialController.LoaderCallback callback;

        if (listener != null) {
            callback = (InterstitialController.LoaderCallback) listener;
            InterstitialController controller = callback.owner;
            // Nothing is reported once the owner is destroyed, and skipNextCallback suppresses
            // exactly one callback, resetting itself here.
            if (!controller.destroyed) {
                LoadError error = controller.toLoadError(reason);

                if (controller.skipNextCallback) {
                    controller.skipNextCallback = false;
                } else {
                    InterstitialListener interstitialListener = controller.listener;
                    if (interstitialListener != null) {
                        ((AdmobInterstitialAdapter.ForwardingListener) interstitialListener)
                                .onInterstitialLoadFailed(controller.interstitial, error);
                    }
                }
            }
        }
    }

    /**
     * A per-load listener bound to one controller. Whether it equals candidate or pendingCandidate
     * decides if an event from it still counts.
     */
    public final class LoaderListener implements BaseAdController.AdListener {
        public final BaseAdController loader;

        public LoaderListener(BaseAdController loader) {
            this.loader = loader;
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdReady(BaseAdController controller) {
            // Only the current candidate may promote its controller, so ready events from a
            // replaced load are dropped.
            if (this != candidate) {
                return;
            }

            current = null;
            candidate = null;
            // An earlier loaded controller still in pending is cancelled and released before this
            // one takes its place, so at most one loaded controller is held.
            if (pending != null) {
                pending.cancelAndRelease();
                pending = null;
                pendingCandidate = null;
            }

            pendingCandidate = this;
            pending = loader;
            notifyLoaded((InterstitialController.LoaderCallback) InterstitialLoader.this.listener, loader.currentAd);
        }

        @Override
        public void onAdFailed(AdErrorType reason) {
            // Failures count only from the current candidate.
            if (this != candidate) {
                return;
            }

            notifyLoadFailed();
        }

        @Override
        public void onAdClosed() {
            // Close events count only from the loaded controller held in the pending slot.
            if (this != pendingCandidate) {
                return;
            }
            notifyClosed((InterstitialController.LoaderCallback) InterstitialLoader.this.listener, loader.currentAd);
        }

        @Override
        public void onAdClicked() {
            // Clicks are forwarded without any identity check.
            notifyClicked((InterstitialController.LoaderCallback) InterstitialLoader.this.listener, loader.currentAd);
        }

        private void notifyLoaded(InterstitialController.LoaderCallback callback, AdResponseData response) {
            InterstitialController owner = callback.owner;

            if (owner.destroyed) {
                return;
            }

            // Any previously loaded ad is cleared before the new controller is recorded as loaded.
            owner.clearLoadedAd();
            owner.loadedController = loader;

            // Remaining lifetime is expirationTime minus the wall clock, in ms. For example, an ad
            // expiring 60000 ms from now schedules the expiration timer for 60000 ms, while an
            // expiry already past stops the timer.
            long remaining = response.expirationTime - System.currentTimeMillis();
            boolean hasTime = remaining > 0L;

            ExpirationTimer timer = owner.expirationTimer;
            if (hasTime) {
                timer.schedule(remaining);
                // If the timer is already running, its elapsed time is set to zero and it is
                // restarted.
                if (owner.expirationTimer.started) {
                    owner.expirationTimer.elapsedTime = 0L;
                    owner.expirationTimer.restart();
                }
            } else {
                timer.stop();
            }

            if (owner.skipNextCallback) {
                owner.skipNextCallback = false;
            } else {
                InterstitialListener interstitialListener = owner.listener;
                if (interstitialListener != null) {
                    AdmobInterstitialAdapter.ForwardingListener forwardingListener =
                            (AdmobInterstitialAdapter.ForwardingListener) interstitialListener;
                    Log.d("AdSdk", "Admob adapter: Interstitial loaded");
                    // The listener is cast down to the adapter's forwarding listener and then to
                    // its custom event listener, whose mediation listener is called with the
                    // adapter after a log line.
                    CustomEventAdapter.c_2 eventListener = (CustomEventAdapter.c_2) forwardingListener.customEventListener;
                    c.c.b.a.a.w.a_2.n2("Custom event adapter called onReceivedAd.");
                    c.c.b.a.a.z.k mediationListener = eventListener.b;
                    CustomEventAdapter adapter = eventListener.a;
                    ((kc) mediationListener).h(adapter);
                }
            }
        }

        private void notifyClosed(InterstitialController.LoaderCallback callback, AdResponseData response) {
            // Unlike notifyLoaded, close and click forwarding check neither destroyed nor
            // skipNextCallback.
            InterstitialListener interstitialListener = callback.owner.listener;
            if (interstitialListener != null) {
                CustomEventAdapter.c_2 eventListener = (CustomEventAdapter.c_2)
                        ((AdmobInterstitialAdapter.ForwardingListener) interstitialListener).customEventListener;
                c.c.b.a.a.w.a_2.n2("Custom event adapter called onAdClosed.");
                c.c.b.a.a.z.k mediationListener = eventListener.b;
                CustomEventAdapter adapter = eventListener.a;
                ((kc) mediationListener).d(adapter);
            }
        }

        private void notifyClicked(InterstitialController.LoaderCallback callback, AdResponseData response) {
            InterstitialListener interstitialListener = callback.owner.listener;
            if (interstitialListener != null) {
                CustomEventAdapter.c_2 eventListener = (CustomEventAdapter.c_2)
                        ((AdmobInterstitialAdapter.ForwardingListener) interstitialListener).customEventListener;
                c.c.b.a.a.w.a_2.n2("Custom event adapter called onAdClicked.");
                c.c.b.a.a.z.k mediationListener = eventListener.b;
                CustomEventAdapter adapter = eventListener.a;
                ((kc) mediationListener).b(adapter);
            }
        }
    }
}
