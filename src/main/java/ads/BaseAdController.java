/*
 * Base for controllers of one ad response type. Each controller owns a timeout handler whose
 * listener is the controller itself, and a ForwardingListener can wrap the caller's listener.
 * Subclasses supply load, show, release and getDelay. scheduleTimeout arms the timeout within
 * configured bounds, and onTimeout reports TIMEOUT unless the controller is already finished.
 * Ready and failure events mark the controller finished, which cancels the timeout.
 */
package ads;

import android.content.Context;

public abstract class BaseAdController<T extends AdResponseData> implements TimeoutHandler.TimeoutCallback {
  public final AdEventSink eventSink;
  public final TimeoutHandler timeoutHandler;
  public T currentAd;
  public boolean finished;
  public ForwardingListener timeoutListener;

  public BaseAdController(AdEventSink sink) {
    TimeoutHandler handler = new TimeoutHandler();
    eventSink = sink;
    timeoutHandler = handler;
    timeoutHandler.listener = this;
  }

  @Override
  public void onTimeout() {
    // The finished flag blocks a timeout report after ready or failure, and with no
    // timeoutListener the timeout is dropped.
    if (!this.finished) {
      ForwardingListener listener = this.timeoutListener;
      if (listener != null) {
        listener.onAdFailed(AdErrorType.TIMEOUT);
      }
    }
  }

  public abstract void load(Context ctx, AdListener listener, T ad);

  public abstract void show();

  public abstract void release();

  /**
   * Clamps the delay to the range from minTimeout to maxTimeout, so if minTimeout were 1000 a
   * request for 200 would wait 1000. Any earlier posted callback is removed first.
   */
  public void scheduleTimeout(long timeoutMs) {
    TimeoutHandler handler = this.timeoutHandler;
    long minTimeout = AdTimings.defaults.minTimeout;
    if (timeoutMs < minTimeout) {
      timeoutMs = minTimeout;
    } else {
      long maxTimeout = AdTimings.defaults.maxTimeout;
      if (timeoutMs > maxTimeout) {
        timeoutMs = maxTimeout;
      }
    }
    handler.handler.removeCallbacks(handler.callback);
    handler.handler.postDelayed(handler.callback, timeoutMs);
  }

  /**
   * The timeout is cancelled before release so it cannot fire against a released controller.
   */
  public void cancelAndRelease() {
    timeoutHandler.cancel();
    release();
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
    if (finished) {
      timeoutHandler.cancel();
    }
  }

  public abstract long getDelay(T ad);

  public interface AdFactory<T extends AdResponseData> {
    boolean canHandle(AdResponseData ad);

    BaseAdController<T> getAdController();
  }

  public class ForwardingListener implements AdListener {
    public final AdListener delegate;

    public ForwardingListener(AdListener delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onAdLoaded() {
      delegate.onAdLoaded();
    }

    @Override
    public void onAdReady(BaseAdController adController) {
      setFinished(true);
      delegate.onAdReady(adController);
    }

    /**
     * currentAd must be set before start or complete events, since their tracking URLs are read
     * from it.
     */
    @Override
    public void onAdStarted() {
      eventSink.trackEvent(currentAd.startTrackingUrl);
      delegate.onAdStarted();
    }

    @Override
    public void onAdCompleted() {
      eventSink.trackEvent(currentAd.completeTrackingUrl);
      delegate.onAdCompleted();
    }

    @Override
    public void onAdClosed() {
      delegate.onAdClosed();
    }

    @Override
    public void onAdFailed(AdErrorType errorType) {
      setFinished(true);
      delegate.onAdFailed(errorType);
    }
  }

  public interface AdListener {
    void onAdLoaded();

    void onAdReady(BaseAdController adController);

    void onAdStarted();

    void onAdCompleted();

    void onAdClosed();

    void onAdFailed(AdErrorType errorType);
  }
}
