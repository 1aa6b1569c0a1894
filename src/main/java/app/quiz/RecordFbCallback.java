/*
 * Handles the Graph API reply about the signed-in Facebook user on the Record screen. It stores
 * the name and id in the Record object and in preferences, then asks for data with requestData(1).
 * restoreState runs afterwards whether or not the reply parsed.
 */
package app.quiz;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.Record;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFbCallback implements GraphRequest.GraphJSONObjectCallback {

    public final Record.FbListener owner;

    public RecordFbCallback(Record.FbListener listener) {
        this.owner = listener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        Global.log(response.toString());
        Record record = this.owner.record;
        try {
            record.userName = jsonObject.getString("name");
            // The id arrives as a JSON string and is stored as a long before it is saved.
            record.fbId = Long.parseLong(jsonObject.getString("id"));
            record.prefsEditor.putString("fb_name", record.userName).apply();
            record.prefsEditor.putLong("fb_id", record.fbId).apply();
            // Reached only when both fields parsed, because a JSONException jumps straight to the
            // catch.
            record.requestData(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        record.restoreState();
    }
}
