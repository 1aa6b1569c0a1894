/*
 * Banner view type that hands its network response straight to its base.
 */
package ads;

public class BannerAdContainer extends BaseAdView {

    public BannerAdContainer(NetworkResponse2 networkResponse) {
        super(networkResponse);
    }

}
