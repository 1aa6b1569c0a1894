/*
 * Runs a banner ad request inside the BaseAdController lifecycle. start stores the listener, opens
 * an AdSession and sends the request through AdApi, with ResultConsumer and NoFillListener getting
 * the outcome. destroy closes the session and cancels any request handle still held. The nested
 * Factory builds a new controller for each load and accepts only BannerRequest data.
 */
package ads;

import android.content.Context;

public class AdFetcher extends BaseAdController {

    public final AdApi adApi;
    public AdSession session;

    public AdApi.RequestHandle subscription;
    public AdListener listener;

    @Override
    public long getDelay(AdResponseData data) {
        BannerRequest ad = (BannerRequest) data;
        // A timeoutMillis of zero or less falls back to 15000 ms, so 0 gives 15000 and 8000 gives
        // 8000.
        return ad.timeoutMillis > 0 ? (long) ad.timeoutMillis : 15000L;
    }

    @Override
    public void start(Context context, AdListener loader, AdResponseData data) {
        // Data that is not a BannerRequest makes this cast throw ClassCastException, which
        // InterstitialLoader.tryLoad catches and reports as a load failure.
        BannerRequest ad = (BannerRequest) data;

        this.listener = loader;
        this.session = new AdSession(context);

        subscription = adApi.requestAd(
                ad,
                new ResultConsumer(this),
                new NoFillListener(this)
        );
    }

    @Override
    public void destroy() {
        if (session != null) {
            session.close();
        }

        // NoFillListener sets subscription to null on failure, so a request that already failed is
        // not cancelled again here.
        AdApi.RequestHandle sub = subscription;
        if (sub != null) {
            adApi.cancelRequest(sub);
        }

        session = null;
    }

    @Override
    public void release() {
        if (session != null) {
            session.release();
        }
    }

    public AdFetcher(AdEventSink config, AdApi adApi) {
        super(config);
        this.adApi = adApi;
    }

    public static class Factory implements BaseAdController.AdFactory<BannerRequest> {

        public final AdApi queue;
        public final AdEventSink settings;

        public Factory(AdEventSink config, AdApi queue) {
            this.settings = config;
            this.queue = queue;
        }

        @Override
        public BaseAdController<BannerRequest> getAdController() {
            return new AdFetcher(settings, queue);
        }

        @Override
        public boolean canHandle(AdResponseData data) {
            return data instanceof BannerRequest;
        }
    }
}
