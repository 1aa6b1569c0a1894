/*
 * Adapts Result error callbacks to a raw ResultCallback, dropping the AdError and always reporting
 * null.
 */
package ads;

public class FailureCallback implements Result.ErrorCallback {
    public final ResultCallback resultCallback;

    public FailureCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onError(AdError error) {
        resultCallback.onResult(null);
    }
}
