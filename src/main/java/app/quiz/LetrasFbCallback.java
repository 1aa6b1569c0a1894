/*
 * Handles the Graph API reply about the signed-in Facebook user on the Letras screen. It stores
 * the name and id in the Letras object reached through its FbListener, shows a greeting with the
 * first name, reveals the publish button and saves both values as "fb_name" and "fb_id" in
 * preferences.
 */
package app.quiz;

import android.view.View;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.Letras;

import org.json.JSONException;
import org.json.JSONObject;

public class LetrasFbCallback implements GraphRequest.GraphJSONObjectCallback {

    public final Letras.FbListener owner;

    public LetrasFbCallback(Letras.FbListener listener) {
        this.owner = listener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        Global.log(response.toString());
        Letras letras = this.owner.letras;
        try {
            String name = jsonObject.getString("name");
            letras.fbName = name;
            letras.nameParts = name.split(" ");
            letras.profilePicture.setProfileId(String.valueOf(letras.fbId));
            letras.facebookText.setText("Hola ".concat(letras.nameParts[0]).concat("\ntu avance ha sido guardado"));
            letras.publishButton.setVisibility(View.VISIBLE);
            // The id arrives as a JSON string and is stored as a long before it is saved.
            letras.fbId = Long.parseLong(jsonObject.getString("id"));
            letras.profilePicture.setProfileId(String.valueOf(letras.fbId));
            letras.prefsEditor.putString("fb_name", letras.fbName).apply();
            letras.prefsEditor.putLong("fb_id", letras.fbId).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the screen refreshes with the id it held before.
        letras.refreshProgress();
    }
}
