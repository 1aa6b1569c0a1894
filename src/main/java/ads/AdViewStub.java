/*
 * Placeholder content view that shows nothing: getView returns null, and sizing and destroy do
 * nothing. It only forwards developer errors to the listener, so setListener must be called before
 * onDeveloperError.
 */
package ads;

import android.view.View;

public class AdViewStub implements AdContentView {
    public AdBuilder.AdListener listener;

    public void setSize(String userAgent, int width, int height) {
    }

    public void onDeveloperError() {
        this.listener.onError(AdErrorType.DEVELOPER_ERROR);
    }

    public void setListener(AdBuilder.AdListener listener, Runnable disclosureExecutable) {
        this.listener = listener;
    }

    public View getView() {
        return null;
    }

    public void destroy() {
    }
}
