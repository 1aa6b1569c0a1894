// Stand-in for the Facebook SDK graph response (not the real SDK): the answer, readable in the log.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    public GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + object + ", error: null}";
    }
}
