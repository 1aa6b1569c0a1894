/*
 * Passes each AdResponse from a Result success callback straight to the wrapped ValueCallback.
 */
package ads;

public class NativeCallback implements Result.SuccessCallback<AdResponse> {
    public final ValueCallback<AdResponse> callback;

    @Override
    public void onResult(AdResponse data) {
        callback.accept(data);
    }

    public NativeCallback(ValueCallback<AdResponse> callback) {
        this.callback = callback;
    }
}
