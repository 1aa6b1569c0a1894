/*
 * Success handler for a config fetch. An empty item list becomes a NO_FILL error on the loader.
 * Otherwise the loader's pending request is cleared, and if its listener is a live AdUnit, the
 * response's privacy fields are saved to preferences before onConfigLoaded runs.
 */
package ads;

import java.util.Objects;
import java.util.logging.Level;

public class ConfigResponseHandler implements SuccessListener {
    public final ConfigLoader loader;

    public ConfigResponseHandler(ConfigLoader loader) {
        this.loader = loader;
    }

    public void onSuccess(Object result) {
        LoadState state = (LoadState) result;
        ConfigLoader configLoader = this.loader;
        Objects.requireNonNull(configLoader);
        if (state.items.isEmpty()) {
            configLoader.onError(AdErrorType.NO_FILL);
        } else {
            configLoader.pendingRequest = null;
            ConfigProvider.Listener configWrapper = configLoader.listener;
            if (configWrapper != null) {
                // The cast assumes the listener is an AdUnit; a destroyed unit gets nothing saved
                // and no callback.
                AdUnit loadCallback = (AdUnit)configWrapper;
                if (!loadCallback.destroyed) {
                    ConsentManager consentManager = loadCallback.consentManager;
                    EnvironmentProvider env = consentManager.storage;
                    Boolean privacyApplies = state.privacyApplies;
                    int privacyVersion = state.privacyVersion;
                    String markChoice = state.markChoice;
                    // Stored as a tri-state int: TRUE becomes 1, FALSE becomes -1 and null becomes
                    // 0.
                    env.preferences.edit().putInt("tappx_privacy_applies", (privacyApplies == null) ? 0 : (privacyApplies ? 1 : -1)).apply();
                    if (markChoice != null)
                        env.preferences.edit().putString("tappx_mark_choice", markChoice).apply();
                    // The stored version defaults to 0, and any difference from it flags renewal.
                    // For example, a stored 0 and a response version of 3 stores 3 and sets renew
                    // required.
                    if (env.preferences.getInt("tappx_privacy_version", 0) != privacyVersion) {
                        env.preferences.edit().putInt("tappx_privacy_version", privacyVersion).apply();
                        env.setRenewRequired(true);
                    }
                    String message = StringDecoder.decode("ftLVnAFo4UVdmS7TEXHP3z1+tuYsCsVdhGwkH7sMMCI");
                    Object[] args = new Object[0];
                    AppLogger.log(Level.FINE, message, args);
                    // Runs after the preference edits, so the unit is notified only once the new
                    // privacy state is recorded.
                    loadCallback.onConfigLoaded(state);
                }
            }
        }
    }
}
