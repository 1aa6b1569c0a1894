/*
 * Handles a fetched AdResponse for an AdFetcher. It clears the pending subscription, arms a
 * timeout and records the event data, then starts loading the ad in the fetcher's session.
 */
package ads;

public class ResultConsumer implements ValueCallback<AdResponse> {
    public final AdFetcher owner;

    public ResultConsumer(AdFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void accept(AdResponse event) {
        owner.subscription = null;
        // A timeout of zero or less in the response, for example 0, falls back to
        // AdTimings.defaultTimeout.
        int requestedTimeout = event.timeout > 0
                ? event.timeout
                : AdTimings.defaultTimeout;
        owner.scheduleTimeout(requestedTimeout);
        owner.eventSink.record(event.data);
        owner.session.load(event, owner.listener, owner);
    }
}
