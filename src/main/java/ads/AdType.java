/*
 * Ad formats, each carrying a lowercase name string in apiName.
 */
package ads;

public enum AdType {
    BANNER("banner"), INTERSTITIAL("interstitial");
    public final String apiName;

    AdType(String apiName) {
        this.apiName = apiName;
    }

}
