// Stand-in for the Google Mobile Ads request configuration (not the real SDK): child/under-age tags, rating, test devices.
package c.c.b.a.a;

import java.util.List;

public class p {
    public p(int childDirected, int underAgeOfConsent, String maxRating, List<String> testDeviceIds, String other) {
    }
}
