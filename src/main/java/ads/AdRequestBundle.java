/*
 * Pairs an ad request with a consent manager, both fixed at construction.
 */
package ads;

public class AdRequestBundle {

    public final AdRequest request;
    public final ConsentManager consentManager;

    public AdRequestBundle(AdRequest request, ConsentManager consentManager) {
        this.request = request;
        this.consentManager = consentManager;
    }
}
