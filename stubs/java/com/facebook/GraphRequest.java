// Stand-in for the Facebook SDK graph request (not the real SDK): executeAsync() answers {"id","name"} of its token's
// account.
package com.facebook;

import android.os.Bundle;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private Bundle parameters;
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls back at once on the caller's thread with only id and name, ignoring setParameters; the
     * SDK queries the Graph API asynchronously.
     */
    public void executeAsync() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", token.id).put("name", token.name);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        callback.onCompleted(object, new GraphResponse(object));
    }
}
