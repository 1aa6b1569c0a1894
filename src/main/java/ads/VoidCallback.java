package ads;

public class VoidCallback implements ResultCallback<Void> {

    public final StoreHolder.Callback callback;

    public VoidCallback(StoreHolder.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Void result) {
        ((ConsentManager.SyncCallback) callback).setSyncInProgress(false);
    }

}
