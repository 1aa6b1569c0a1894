/*
 * Adapts a Result success callback for LoadState to a ValueCallback, forwarding the loaded state
 * to accept.
 */
package ads;

public class DataCallback implements Result.SuccessCallback<LoadState> {
    public final ValueCallback<LoadState> callback;

    @Override
    public void onResult(LoadState data) {
        data.items.size();
        callback.accept(data);
    }

    public DataCallback(ValueCallback<LoadState> callback) {
        this.callback = callback;
    }
}
