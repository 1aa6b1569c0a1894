/*
 * Adapts a ValueCallback<Void> into a Result.SuccessCallback by passing each onResult value
 * straight to it.
 */
package ads;

public class VoidCallback implements Result.SuccessCallback<Void> {
    public final ValueCallback<Void> callback;

    @Override
    public void onResult(Void data) {
        callback.accept(data);
    }

    public VoidCallback(ValueCallback<Void> callback) {
        this.callback = callback;
    }
}
