/*
 * An AdDisplay that shows nothing: request only stores the listener, and the load and lifecycle
 * methods do nothing. show reports DEVELOPER_ERROR to the stored listener.
 */
package ads;

public class BannerEventHandler implements AdDisplay {
    public BaseAdController.AdListener callback;

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void request(BaseAdController.AdListener callback,
                        BaseAdController baseAdController, Runnable onLoaded) {
        this.callback = callback;
    }

    @Override
    public void show() {
        // request must run first; otherwise callback is still null here.
        callback.onAdFailed(AdErrorType.DEVELOPER_ERROR);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }
}
