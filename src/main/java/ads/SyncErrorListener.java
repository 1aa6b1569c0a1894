/*
 * Every result counts as a failure: onResult ignores the value and calls the store holder
 * callback's onComplete(false).
 */
package ads;

public class SyncErrorListener implements ResultCallback<Void> {

    public final StoreHolder.Callback callback;

    public SyncErrorListener(StoreHolder.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Void result) {
        callback.onComplete(false);
    }

}
