/*
 * Loads banner ads and swaps each one onto the screen once it reports loaded. Two slots are
 * tracked: loadingAd with pendingListener for the ad in flight, and shownAd with shownListener for
 * the ad on screen. Each BannerListener compares itself with these fields, so callbacks from a
 * replaced or released ad are dropped. Results reach the BannerController through listener, which
 * must be a BannerController.LoaderListener, and from there go to the mediation adapter callbacks.
 * A successful load removes the old view, places the new one with an optional close button,
 * schedules the next load and may start an entry animation.
 */
package ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import c.c.b.a.e.a.kc;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.tappx.sdk.adapters.AdmobBannerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import sdk.BannerAdListener;
import sdk.BannerContainer;
import sdk.BannerError;
import sdk.widget.CloseButton;

public class BannerLoader extends AdLoaderBase implements BannerAdLoader {

    public final List<AdBuilder.AdProvider> adBuilders;

    /**
     * The ad (if any) which is currently displayed in the banner view.
     * <p/>
     * <tt>null</tt> if there is not ad already loaded.
     */
    public AdBuilder shownAd;

    public BannerListener shownListener;

    /**
     * New ad which is being currently loaded. Can be <tt>null</tt> if no ad is being currently
     * loading.
     * <p/>
     * If after an new ad is loaded for display (i.e. {@link BannerListener#onAdLoaded(android.view.View)}
     * gets called) it is displayed and this field is assigned to {@link #shownAd}.
     */
    public AdBuilder loadingAd;

    public BannerListener pendingListener;

    public BannerAdLoader.Listener listener;

    public BannerLoader(List<AdBuilder.AdProvider> adBuilders) {
        this.adBuilders = adBuilders;
    }

    /**
     * Only the first provider whose canHandle accepts the response is used. The method returns
     * true once one matches, even if setup throws, and false when none match.
     */
    @Override
    public boolean tryLoad(Context context, AdResponseData responseData) {
        boolean result = false;
        for (AdBuilder.AdProvider builder : adBuilders) {
            if (builder.canHandle(responseData)) {
                AdBuilder ad = builder.getAdBuilder();
                // The pending slots are set before loading, so an onAdLoaded fired during loadAd
                // already passes the pendingListener check.
                loadingAd = ad;
                BannerListener adListener = new BannerListener(ad);
                pendingListener = adListener;
                try {
                    // The response data, listener proxy and timer are prepared before loadAd runs,
                    // so they are in place when the ad's callbacks arrive.
                    ad.responseData = responseData;
                    ad.setReleased(false);
                    ad.listener = ad.new ListenerProxy(adListener);
                    ad.startTimer(ad.getTimeout(ad.responseData));
                    ad.loadAd(context, ad.listener, ad.responseData);
                } catch (ClassCastException e) {
                    // Setup failure releases the loader only if this attempt is still pending; a
                    // newer attempt would have replaced pendingListener.
                    if (adListener == pendingListener) {
                        releaseLoader();
                    }
                }
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onLoadFailed(LoadError error) {
        if (listener != null) {
            BannerController.LoaderListener loaderListener = (BannerController.LoaderListener) listener;
            BannerController controller = loaderListener.controller;
            if (!controller.destroyed) {
                BannerError bannerError = controller.createError(error);
                BannerAdListener bannerListener = controller.bannerListener;
                if (bannerListener != null) {
                    BannerContainer banner = controller.banner;
                    ((AdmobBannerAdapter.b_2) bannerListener).a(banner, bannerError);
                }
                controller.scheduleNextLoad();
            }
        }
    }

    @Override
    public void releasePending() {
        // The timer is cancelled before destroy, and the pending fields are cleared so late
        // callbacks from this ad fail the identity check.
        if (loadingAd != null) {
            loadingAd.timer.cancel();
            loadingAd.destroy();
            loadingAd = null;
            pendingListener = null;
        }
    }

    @Override
    public void releaseShown() {
        if (shownAd != null) {

            // The view is held weakly, so it may already be gone. If it still exists, it is
            // detached from its parent before the ad is destroyed.
            WeakReference<View> reference = shownListener.view;
            View view = reference != null ? reference.get() : null;

            if (view != null) {
                ViewParent currentParent = view.getParent();
                if (currentParent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) currentParent;
                    viewGroup.removeView(view);
                }
            }

            shownAd.timer.cancel();
            shownAd.destroy();
            shownAd = null;
            // Clearing shownListener makes isStale true for the old listener, so its click, show
            // and dismiss callbacks are ignored.
            shownListener = null;
        }
    }

    /**
     * One listener per load attempt, tied to a single AdBuilder; its identity against
     * pendingListener or shownListener decides whether a callback counts.
     */
    public final class BannerListener implements AdBuilder.AdListener {

        public final AdBuilder ad;
        public WeakReference<View> view;

        private BannerListener(AdBuilder ad) {
            this.ad = ad;
        }

        @Override
        public void onAdLoaded(View view) {
            // Ignores the result of an attempt that was released or superseded by a newer tryLoad.
            if (this != pendingListener) {
                return;
            }

            // The pending slot is cleared first, then releaseShown destroys the previous banner
            // before this ad takes the shown slot.
            loadingAd = null;
            pendingListener = null;

            releaseShown();
            this.view = new WeakReference<View>(view);
            shownListener = this;
            shownAd = ad;

            AdResponseData responseData = ad.responseData;
            BannerController controller = ((BannerController.LoaderListener) listener).controller;
            if (!controller.destroyed) {
                // A new response starts with its impression not yet reported.
                controller.impressionReported = false;
                controller.currentResponse = responseData;
                // removeAllViews also detaches a reused close button, which lets it be added again
                // below. The ad view goes in at index 0, so the close button sits above it.
                controller.banner.removeAllViews();
                controller.banner.addView(view, 0);
                if (controller.settings.isCloseButtonEnabled()) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
                    FrameLayout container = controller.banner;
                    // The close button is created once per controller and reused for later
                    // banners.
                    if (controller.closeButton == null) {
                        Context context = container.getContext();
                        controller.closeButton = new CloseButton(context);
                    }
                    container.addView(controller.closeButton, params);
                }
                // Each displayed banner schedules the following load.
                controller.scheduleNextLoad();
                BannerAdListener bannerListener = controller.bannerListener;
                if (bannerListener != null) {
                    BannerContainer banner = controller.banner;
                    AdmobBannerAdapter.b_2 adapterBannerListener = (AdmobBannerAdapter.b_2) bannerListener;
                    Log.v("Tappx", "Admob adapter: banner loaded");
                    CustomEventAdapter.a_2 adapterListener = (CustomEventAdapter.a_2) adapterBannerListener.a_5;
                    c.c.b.a.a.w.a_2.n2("Custom event adapter called onAdLoaded.");
                    CustomEventAdapter adapter = adapterListener.a;
                    adapter.a = banner;
                    ((kc) adapterListener.b).g(adapter);
                }
                Animation animation = AnimationFactory.create(c.c.b.b.a_2.b(responseData.animation));
                // The factory may give no animation, in which case the banner appears without one.
                if (animation != null) {
                    controller.banner.startAnimation(animation);
                }
                controller.onBannerDisplayed();
            }
        }

        @Override
        public void onAdImpressed() {
        }

        @Override
        public void onAdClicked() {
            // Clicks from an ad that is no longer shown are ignored.
            if (isStale()) {
                return;
            }
            AdResponseData responseData = ad.responseData;
            BannerController controller = ((BannerController.LoaderListener) listener).controller;
            BannerAdListener bannerListener = controller.bannerListener;
            if (bannerListener != null) {
                CustomEventAdapter.a_2 adapterListener = (CustomEventAdapter.a_2) ((AdmobBannerAdapter.b_2) bannerListener).a_5;
                c.c.b.a.a.w.a_2.n2("Custom event adapter called onAdClicked.");
                c.c.b.a.a.z.h mediationListener = adapterListener.b;
                CustomEventAdapter adapter = adapterListener.a;
                ((kc) mediationListener).a(adapter);
            }
            // The mediation callback is notified before the click URL is opened; a null URL only
            // skips the opening.
            String clickUrl = responseData.clickUrl;
            if (clickUrl != null) {
                controller.clickHandler.handle(clickUrl);
            }
        }

        @Override
        public void onAdShown() {
            if (isStale()) {
                return;
            }
            BannerController controller = ((BannerController.LoaderListener) listener).controller;
            // Refreshing is paused while the ad's opened content is showing and resumed in
            // onAdDismissed.
            controller.refreshTimer.pause();
            BannerAdListener bannerListener = controller.bannerListener;
            if (bannerListener != null) {
                CustomEventAdapter.a_2 adapterListener = (CustomEventAdapter.a_2) ((AdmobBannerAdapter.b_2) bannerListener).a_5;
                c.c.b.a.a.w.a_2.n2("Custom event adapter called onAdOpened.");
                c.c.b.a.a.z.h mediationListener = adapterListener.b;
                CustomEventAdapter adapter = adapterListener.a;
                ((kc) mediationListener).j(adapter);
            }
        }

        @Override
        public void onAdDismissed() {
            if (isStale()) {
                return;
            }
            BannerController controller = ((BannerController.LoaderListener) listener).controller;
            controller.refreshTimer.resume();
            BannerAdListener bannerListener = controller.bannerListener;
            if (bannerListener != null) {
                CustomEventAdapter.a_2 adapterListener = (CustomEventAdapter.a_2) ((AdmobBannerAdapter.b_2) bannerListener).a_5;
                c.c.b.a.a.w.a_2.n2("Custom event adapter called onAdClosed.");
                c.c.b.a.a.z.h mediationListener = adapterListener.b;
                CustomEventAdapter adapter = adapterListener.a;
                ((kc) mediationListener).c(adapter);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadError error) {
            // Only a failure of the attempt still pending releases the loader.
            if (this != pendingListener) {
                return;
            }
            releaseLoader();
        }

        /**
         * Whether this listener no longer belongs to the shown ad.
         */
        public final boolean isStale() {
            return this != shownListener;
        }

    }

}
