// Stand-in for the Facebook SDK graph response (not the real SDK): the answer, readable in the log.
package c.b;

import org.json.JSONObject;

public class y {
    private final JSONObject object;

    public y(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + object + ", error: null}";
    }
}
