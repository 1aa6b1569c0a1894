/*
 * Fills the puzzle activity's Facebook profile fields from the Graph "me" response. It parses the
 * name and id, shows a greeting and the publish button, and stores fb_name and fb_id through the
 * activity's shared preferences editor. It then asks the activity to update its record.
 */
package app.puzzle.ui;

import android.view.View;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.puzzle.PuzzleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback del GraphRequest que se usa para llenar los datos del perfil con la información
 * que devuelve el GraphSDK.
 */
public class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    public final PuzzleActivity.FacebookLoginCallback owner;

    public ProfileRequestCallback(PuzzleActivity.FacebookLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(JSONObject jsono, GraphResponse respuesta) {

        Global.log(respuesta.toString());

        PuzzleActivity activity = owner.activity;

        try {
            activity.fbName = jsono.getString("name");
            // The greeting uses only the first word of the split name, so "Ana María" greets
            // "Ana". An empty name still splits into one empty part.
            activity.nameParts = activity.fbName.split(" ");
            activity.profileView.setProfileId(String.valueOf(activity.fbId));
            activity.fbText.setText("Hola ".concat(activity.nameParts[0]).concat("\ntu avance ha sido guardado"));
            activity.publishButton.setVisibility(View.VISIBLE);
            activity.fbId = Long.parseLong(jsono.getString("id"));
            activity.profileView.setProfileId(String.valueOf(activity.fbId));
            PuzzleActivity.prefsEditor.putString("fb_name", activity.fbName).apply();
            PuzzleActivity.prefsEditor.putLong("fb_id", activity.fbId).apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after the try, so the record update happens even when a JSON field was missing
        // and the profile steps after it were skipped.
        activity.updateRecord();
    }
}
