/*
 * Treats any failure of AdFetcher's request as NO_FILL. It clears the request handle first, so a
 * later destroy does not try to cancel a finished request.
 */
package ads;

public class NoFillListener implements FailureListener {

    public final AdFetcher owner;

    public NoFillListener(AdFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Object error) {

        owner.subscription = null;
        if (owner.listener != null) {
            owner.listener.onAdFailed(AdErrorType.NO_FILL);
        }
    }
}
