package ads;

/**
 * Pairs an AdRequest with a ConsentManager. Both are fixed at construction.
 */
public class AdRequestBundle {

    public final AdRequest request;
    public final ConsentManager response;

    public AdRequestBundle(AdRequest request, ConsentManager response) {
        this.request = request;
        this.response = response;
    }
}
