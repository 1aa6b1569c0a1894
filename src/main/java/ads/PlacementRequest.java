/*
 * Ad response data extended with a placement id and an integer ad size.
 */
package ads;

public class PlacementRequest extends AdResponseData {
    public String placementId;

    public int adSize;
}
