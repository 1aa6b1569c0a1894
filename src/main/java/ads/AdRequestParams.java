/*
 * Mutable set of fields describing one ad request; width and height start at -1 until a caller
 * sets them.
 */
package ads;

public class AdRequestParams {
    public String appBundle;

    public String country;

    public String deviceId;

    public String ipAddress;

    public String userAgent;

    public String language;

    public boolean testMode;

    public String adUnitId;

    public String placement;

    public int width = -1;

    public int height = -1;
}
