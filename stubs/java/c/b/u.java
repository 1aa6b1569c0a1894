// Stand-in for the Facebook SDK graph request (not the real SDK): e() answers {"id","name"} of its token's account.
package c.b;

import android.os.Bundle;
import org.json.JSONException;
import org.json.JSONObject;

public class u {
    public interface e {
        void a(JSONObject object, y response);
    }

    public Bundle f;
    private final a_2 token;
    private final e callback;

    private u(a_2 token, e callback) {
        this.token = token;
        this.callback = callback;
    }

    public static u m(a_2 token, e callback) {
        return new u(token, callback);
    }

    public void e() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", token.id).put("name", token.name);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        callback.a(object, new y(object));
    }
}
