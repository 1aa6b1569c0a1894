/*
 * Runs a refreshing banner placement inside a host container. The constructor builds a loader from
 * three controller factories, each fed an event sink from a lazily created shared service locator.
 * It then wires a viewability listener into that loader and a refresh listener into a refresh
 * timer. showAd sets the timer from the load state's priority and passes the load on to the
 * loader. Visibility and viewability callbacks set flags that gate the one-time start-tracking
 * event and every refresh. When the timer fires while the view is visible and not released, the
 * pending request is loaded again.
 */
package ads;

import android.content.Context;
import android.view.View;

import com.tappx.sdk.adapters.AdmobBannerAdapter;

import java.util.ArrayList;
import java.util.logging.Level;

import ads.AdError;
import ads.api.BannerAdListener;
import ads.api.BannerContainer;

public class BannerAdView extends AdUnit {
  public final AdListener adManager;
  public final BannerContainer bannerHost;
  public final RefreshTimer refreshTimer;
  public BannerAdListener adListener;
  public View adView;
  public boolean refreshDisabled;
  public int viewabilityPercent;
  public boolean impressionTracked;
  public AdResponseData currentAd;
  public boolean visible;

  public BannerAdView(BannerContainer container) {
    super(container.getContext(), AdType.BANNER);

    bannerHost = container;
    Context context = container.getContext();
    // Lazily created shared instance, double-checked under the class lock
    ServiceLocator locator = ServiceLocator.instance;
    if (locator == null) {
      synchronized (ServiceLocator.class) {
        locator = ServiceLocator.instance;
        if (locator == null) {
          Context applicationContext = context.getApplicationContext();
          ServiceLocator.instance = new ServiceLocator(applicationContext);
          locator = ServiceLocator.instance;
        }
      }
    }
    // Factories go into the list in a fixed order: primary, configured, secondary.
    ArrayList<ControllerRegistry.ControllerFactory> factories = new ArrayList<>();
    AdEventSink primarySink = locator.getEventSink();
    factories.add(new PrimaryBannerController.Factory(primarySink));
    AdEventSink configuredSink = locator.getEventSink();
    AdConfiguration configuration = ConfigurationStore.getInstance(locator.context).getConfiguration();
    factories.add(new ConfiguredBannerController.Factory(configuredSink, configuration));
    AdEventSink secondarySink = locator.getEventSink();
    factories.add(new SecondaryBannerController.Factory(secondarySink));
    adManager = new BannerLoader(factories);
    ((BannerLoader) adManager).listener = viewabilityListener;
    long defaultInterval = AdTimings.defaults.refreshDefault;
    long minInterval = AdTimings.defaults.refreshMin;
    long maxInterval = AdTimings.defaults.refreshMax;
    refreshTimer = new RefreshTimer(defaultInterval, minInterval, maxInterval);
    refreshTimer.listener = refreshListener;
  }

  @Override
  public void destroy() {
    super.destroy();
    adListener = null;
    bannerHost.removeAllViews();
    ((AdLoaderBase) adManager).releasePending();
    ((AdLoaderBase) adManager).releaseShown();
    refreshTimer.stop();
    currentAd = null;
  }

  @Override
  public void showAd(LoadState loadState) {
    // With refresh disabled the timer keeps its earlier state, but the load still goes to the
    // loader.
    if (!refreshDisabled) {
      scheduleRefresh(loadState.priority);
    }
    ((AdLoaderBase) adManager).showAd(bannerHost.getContext(), loadState);
  }

  @Override
  public void pauseAds() {
    ((AdLoaderBase) adManager).releasePending();
  }

  /**
   * Zero stops and deactivates the timer, a positive value is used as the interval, and a negative
   * one falls back to the default, so -1 schedules defaultInterval.
   */
  public final void scheduleRefresh(int refreshInterval) {
    if (refreshInterval == 0) {
      refreshTimer.stop();
      refreshTimer.setActive(false);
      return;
    }
    refreshTimer.setActive(true);
    if (refreshInterval > 0) {
      refreshTimer.schedule(refreshInterval);
    } else {
      refreshTimer.schedule(refreshTimer.defaultInterval);
    }
  }

  public final void resetRefreshTimer() {
    // Restarts the timer from zero only while the view is visible and the timer is already
    // running.
    if (!visible) {
      return;
    }
    if (refreshTimer.running) {
      refreshTimer.elapsed = 0L;
      refreshTimer.start();
    }
  }

  public final void checkImpression() {
    // Needs at least half the view on screen, so 50 counts and 49 does not. Nothing in this class
    // resets impressionTracked, so tracking fires at most once.
    boolean isVisible = viewabilityPercent >= 50;
    if (!impressionTracked && currentAd != null && visible && isVisible) {
      impressionTracked = true;
      String startTrackingUrl = currentAd.startTrackingUrl;
      if (startTrackingUrl != null) {
        eventSink.trackEvent(startTrackingUrl);
      }
    }
  }

  @Override
  public void onLoadError(AdError errorType) {
    if (adListener != null) {
      ((AdmobBannerAdapter.b_2) adListener).a(bannerHost, errorType);
    }
    // Restarting the timer after a failure lets a later refresh try again.
    resetRefreshTimer();
  }

  public final AdListener.ViewabilityListener viewabilityListener = new AdListener.ViewabilityListener() {
    @Override
    public void onVisibilityChanged(boolean visible) {
      BannerAdView.this.visible = visible;
      if (visible) {
        BannerAdView.this.checkImpression();
      } else {
        // Hiding the view stops the timer, and onRefresh also checks visible before it reloads.
        BannerAdView.this.refreshTimer.stop();
      }
    }

    @Override
    public void onViewabilityChanged(int percentVisible) {
      BannerAdView.this.viewabilityPercent = percentVisible;
      BannerAdView.this.checkImpression();
    }
  };

  public final RefreshTimer.RefreshListener refreshListener = new RefreshTimer.RefreshListener() {
    @Override
    public void onRefresh() {
      if (BannerAdView.this.released || !BannerAdView.this.visible) {
        return;
      }
      String message = StringDecoder.decode("WYP3IlFsQbao/nmzk+V5+EDTMrEq8ygXRWqwiT3aXVk");
      Object[] params = new Object[0];
      AppLogger.log(Level.FINE, message, params);
      BannerAdView.this.load(BannerAdView.this.pendingRequest);
    }
  };

  public static class EmptyStub {
  }
}
