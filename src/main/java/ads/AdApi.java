/*
 * Declares the asynchronous ad backend. Requesting an ad, fetching config, syncing a consent
 * answer and fetching info each return a RequestHandle that cancelRequest accepts. Ad and config
 * failures report an ErrorType, while consent and info failures report Void.
 */
package ads;

public interface AdApi {
    RequestHandle requestAd(PlacementRequest request, ValueCallback<AdResponse> listener, ResultCallback<AdApi.ErrorType> errorListener);

    RequestHandle fetchConfig(AdRequestParams params, SuccessListener<LoadState> listener, ResultCallback<AdApi.ErrorType> errorListener);

    RequestHandle syncConsent(long timeSinceConsent, ConsentAnswer answer, SuccessListener<Void> listener, ResultCallback<Void> errorListener);

    RequestHandle fetchInfo(SuccessListener<AdInfo> listener, ResultCallback<Void> errorListener);

    void cancelRequest(RequestHandle handle);

    enum ErrorType {
        NETWORK_ERROR, DEVELOPER_ERROR, SERVER_ERROR, NO_FILL;
    }

    class RequestHandle {
    }
}
