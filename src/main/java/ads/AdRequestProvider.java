/*
 * Builds network requests for consent sync, configuration, ad placements and info, and passes each
 * one to the shared TaskListener through onComplete. Each call returns a TaskHandle wrapping its
 * request, which cancelRequest later passes to the listener's onStart. Wrapper callbacks adapt
 * each request's results to the caller's ValueCallback and ResultCallback. Config and ad errors
 * become an ErrorType through mapErrorCode, while consent and info errors reach the caller as
 * null. The config holders are fixed at construction, but baseUrl can change and is read whenever
 * a config or ad request is built.
 */
package ads;

import android.webkit.URLUtil;

public class AdRequestProvider implements AdApi {
    public final TaskListener client;
    public final ConfigRequest.ConfigSettings config;
    public final AdRequest2.Factory bannerConfig;
    public final InfoRequest.NativeConfig nativeConfig;
    public final ConsentRequest.ConsentConfig consentConfig;
    /**
     * Not final: a new value affects only requests built after the change.
     */
    public String baseUrl;

    @Override
    public void cancelRequest(RequestHandle handle) {
        // Handles of any other RequestHandle type are ignored without notice.
        if (!(handle instanceof TaskHandle)) return;
        TaskHandle result = (TaskHandle) handle;
        client.onStart(result.request);
    }

    @Override
    public RequestHandle syncConsent(long timestamp, ConsentData data, ValueCallback<Void> onSuccess,
                                     ResultCallback<Void> onError) {
        VoidCallback successCallback = new VoidCallback(onSuccess);
        VoidErrorHandler errorHandler = new VoidErrorHandler(onError);
        // The preference is read on every call, so a changed override applies to the next sync
        // without rebuilding the provider.
        String endpoint = consentConfig.preferences.sharedPreferences
                .getString("tappx_privacy_consent_endpoint", null);
        if (endpoint == null || !URLUtil.isValidUrl(endpoint)) {
            // no valid stored endpoint: use the built-in one
            endpoint = StringDecoder.decode("1YOY5Rt0XsvTgffyYERBs/9Q8P9JjeY56Zh7AIAZRFWxPR/PBPbq9Y+kQ6cgMGag");
        }
        Request<?> request = new ConsentRequest(endpoint, successCallback, errorHandler,
                consentConfig.deviceInfo, consentConfig.appInfo, consentConfig.privacyInfo, timestamp, data);
        client.onComplete(request);
        return new TaskHandle(request, null);
    }

    @Override
    public RequestHandle fetchConfig(AdRequestParams params, ValueCallback<LoadState> onData,
                                     final ResultCallback<ErrorType> onError) {
        // Bundles the configuration's info sources; deviceInfo is also passed to the request on
        // its own.
        ConfigRequest.InfoSources sources = new ConfigRequest.InfoSources(config.deviceInfo, config.appInfo,
                config.networkInfo, config.userInfo, config.locationInfo, config.privacyInfo);
        ConfigRequest req = new ConfigRequest(
                config.context,
                baseUrl,
                params,
                config.deviceInfo,
                sources,
                new DataCallback(onData),
                new Result.ErrorCallback() {
                    @Override
                    public void onError(AdError error) {
                        // The caller's ResultCallback receives an ErrorType rather than the raw
                        // AdError.
                        onError.onResult(mapErrorCode(error));
                    }
                });
        client.onComplete(req);
        return new TaskHandle(req, null);
    }

    @Override
    public RequestHandle requestAd(PlacementRequest request, ValueCallback<AdResponse> onData,
                                   final ResultCallback<ErrorType> onError) {
        Request<?> req = new AdRequest2(
                bannerConfig.transport,
                baseUrl,
                request.placementId,
                new NativeCallback(onData),
                new Result.ErrorCallback() {
                    @Override
                    public void onError(AdError error) {
                        onError.onResult(mapErrorCode(error));
                    }
                });
        client.onComplete(req);
        return new TaskHandle(req, null);
    }

    @Override
    public RequestHandle fetchInfo(ValueCallback<BannerInfo> onData, ResultCallback<Void> onError) {
        // Unlike the config and ad requests, this one does not use baseUrl, and its failures carry
        // no error detail.
        Request<?> req = new InfoRequest(nativeConfig.context, new BannerCallback(onData),
                new FailureCallback(onError));
        client.onComplete(req);
        return new TaskHandle(req, null);
    }

    /**
     * Code and Json map to SERVER_ERROR and NO_FILL maps to NO_FILL. Every other type, Network
     * and any added to the enum later included, maps to NETWORK_ERROR.
     */
    public ErrorType mapErrorCode(AdError error) {
        switch (error.errorType) {
            case Code:
            case Json:
                return ErrorType.SERVER_ERROR;
            case NO_FILL:
                return ErrorType.NO_FILL;
            default:
                return ErrorType.NETWORK_ERROR;
        }
    }

    public AdRequestProvider(TaskListener client, ConfigRequest.ConfigSettings config,
                             AdRequest2.Factory bannerConfig,
                             InfoRequest.NativeConfig nativeConfig, ConsentRequest.ConsentConfig consentConfig,
                             String baseUrl) {
        this.client = client;
        this.config = config;
        this.bannerConfig = bannerConfig;
        this.nativeConfig = nativeConfig;
        this.consentConfig = consentConfig;
        this.baseUrl = baseUrl;
    }

    /**
     * Wraps the submitted request so cancelRequest can recover it.
     */
    public static final class TaskHandle extends RequestHandle {
        public final Request<?> request;

        public TaskHandle(Request<?> request, DataCallback dataCallback) {
            this.request = request;
        }
    }
}
