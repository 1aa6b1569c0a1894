/*
 * Ad controller that draws an AdResponse through an AdRenderer. RendererFactory builds these
 * controllers and accepts only AdResponse data. load records the response's events and then
 * creates and runs the renderer, which show and release act on afterwards.
 */
package ads;

import android.content.Context;

public class RendererAdController extends BaseAdController {
    public AdRenderer renderer;

    public RendererAdController(AdContext adContext) {
        super(adContext);
    }

    public static class RendererFactory implements BaseAdController.AdFactory<AdResponse> {
        public final AdContext adContext;

        public RendererFactory(AdContext adContext) {
            this.adContext = adContext;
        }

        public BaseAdController<AdResponse> getAdController() {
            return new RendererAdController(this.adContext);
        }

        public boolean canHandle(AdResponseData data) {
            return data instanceof AdResponse;
        }
    }

    /**
     * Returns the time to live as the delay; zero or a negative value falls back to the
     * default.
     */
    public long getDelay(AdResponseData data) {
        // The cast here and in load assumes the data passed canHandle.
        AdResponse response = (AdResponse) data;
        return (response.timeToLive <= 0) ? AdTimings.defaultTimeToLive : response.timeToLive;
    }

    public void load(Context context, BaseAdController.AdListener listener, AdResponseData data) {
        AdResponse response = (AdResponse) data;
        this.eventSink.track(response.events);
        this.renderer = new AdRenderer(context);
        this.renderer.render(response, listener, this);
    }

    public void show() {
        // The renderer only exists after load, so show and release do nothing before it.
        if (this.renderer != null)
            this.renderer.show();
    }

    public void release() {
        if (this.renderer != null)
            this.renderer.destroy();
    }
}
