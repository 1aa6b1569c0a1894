package ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for a list of ad responses plus an enabled flag, a numeric code and a label that
 * setState sets together. priority starts at -1.
 */
public class LoadState {

    public final List<AdResponseData> items = new ArrayList<>();

    public boolean enabled;
    public int priority = -1;
    public int code;
    public String label;

    public void setState(boolean enabled, int code, String label) {
        this.enabled = enabled;
        this.code = code;
        this.label = label;
    }
}
