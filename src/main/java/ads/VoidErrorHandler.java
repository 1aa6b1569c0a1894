/*
 * Error adapter used by consent sync: drops the AdError and reports null to the wrapped
 * ResultCallback.
 */
package ads;

public class VoidErrorHandler implements Result.ErrorCallback {
    public final ResultCallback resultCallback;

    @Override
    public void onError(AdError error) {
        resultCallback.onResult(null);
    }

    public VoidErrorHandler(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
