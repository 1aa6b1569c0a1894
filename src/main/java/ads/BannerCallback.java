/*
 * Adapts a Result success callback for BannerInfo to a ValueCallback by passing each result
 * straight to accept.
 */
package ads;

public class BannerCallback implements Result.SuccessCallback<BannerInfo> {
    public final ValueCallback<BannerInfo> callback;

    @Override
    public void onResult(BannerInfo data) {
        callback.accept(data);
    }

    public BannerCallback(ValueCallback<BannerInfo> callback) {
        this.callback = callback;
    }
}
