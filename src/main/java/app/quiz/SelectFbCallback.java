/*
 * Handles the Graph API reply about the signed-in Facebook user on the Select screen. It stores
 * the name and id in the Select object reached through its FbListener, shows a greeting with the
 * first name, reveals the publish button and saves both values as "fb_name" and "fb_id" in
 * preferences.
 */
package app.quiz;

import android.view.View;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.Select;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectFbCallback implements GraphRequest.GraphJSONObjectCallback {

    public final Select.FbListener owner;

    public SelectFbCallback(Select.FbListener listener) {
        this.owner = listener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        Global.log(response.toString());
        Select select = this.owner.select;
        try {
            String name = jsonObject.getString("name");
            select.fbName = name;
            select.nameParts = name.split(" ");
            select.profilePicture.setProfileId(String.valueOf(select.fbId));
            select.facebookText.setText("Hola ".concat(select.nameParts[0]).concat("\ntu avance ha sido guardado"));
            select.fbPublishButton.setVisibility(View.VISIBLE);
            // The id arrives as a JSON string and is stored as a long before it is saved.
            select.fbId = Long.parseLong(jsonObject.getString("id"));
            select.profilePicture.setProfileId(String.valueOf(select.fbId));
            select.prefsEditor.putString("fb_name", select.fbName).apply();
            select.prefsEditor.putLong("fb_id", select.fbId).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so a record update is queued with the id Select held
        // before.
        select.enqueueRecordUpdate();
    }
}
