package ads;

import java.util.logging.Logger;

/**
 * Forwards an ad response unchanged to the wrapped callback.
 */
public class NativeCallback implements Result.SuccessCallback<AdResponse> {
    public final ValueCallback<AdResponse> callback;

    @Override
    public void onResult(AdResponse data) {
        Logger logger = AppLogger.logger;
        callback.accept(data);
    }

    public NativeCallback(ValueCallback<AdResponse> callback) {
        this.callback = callback;
    }
}
