/*
 * Handles the Graph API reply about the signed-in Facebook user on the Config screen. It copies
 * the name and id into the Config object reached through its FbListener, updates that screen's
 * greeting, picture and publish button, and saves both values as "fb_name" and "fb_id" in
 * preferences. It then reads the stored "maxCapitulo" chapter and, when a positive id is known,
 * sends it as the score to UpdateScore.php through a ProgressSyncTask. That task's onPostExecute
 * shows the server's stored high score as a chapter name and book image.
 */
package app.quiz;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import dama.android.juegodelabiblia.Config;
import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFbCallback implements GraphRequest.GraphJSONObjectCallback {

    /**
     * The listener whose config field supplies every view, preference and field this callback
     * updates.
     */
    public final Config.FbListener owner;

    public ConfigFbCallback(Config.FbListener listener) {
        this.owner = listener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        Global.log(response.toString());
        Config config = this.owner.config;
        try {
            // A missing "name" or "id" throws JSONException and skips the rest of this block, but
            // the score upload below still runs with whatever id Config already held.
            String name = jsonObject.getString("name");
            config.facebookName = name;
            // Only the first space-separated part is used in greetings, e.g. "Ana María López"
            // gives "Ana".
            config.names = name.split(" ");
            config.profilePicture.setProfileId(String.valueOf(config.facebookId));
            config.facebookText.setText(config.getString(R.string.hola)
                    .concat(config.names[0])
                    .concat(config.getString(R.string.avance_guardado)));
            config.publishButton.setVisibility(View.VISIBLE);
            // The id arrives as a JSON string and is stored as a long, so the positive check below
            // can test it.
            config.facebookId = Long.parseLong(jsonObject.getString("id"));
            config.profilePicture.setProfileId(String.valueOf(config.facebookId));
            config.editor.putString("fb_name", config.facebookName).apply();
            config.editor.putLong("fb_id", config.facebookId).apply();
            config.questionText.setText(config.getString(R.string.bienvenido).concat("\n").concat(config.names[0]));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Defaults to chapter 1 when nothing was saved, and this same value is sent as the score.
        config.chapter = config.prefs.getInt("maxCapitulo", 1);
        int score = config.chapter;
        if (config.facebookId > 0) {
            // The name is percent-encoded so it cannot add or alter query parameters
            String url = Global.servidor.concat("ForApp/trivia/UpdateScore.php?appID=dama.android.juegodelabiblia&fbid=").concat(String.valueOf(config.facebookId)).concat("&score=").concat(String.valueOf(score)).concat("&name=").concat(Uri.encode(config.facebookName));
            // The answer is shown when it arrives, so the screen never waits on the server
            new ProgressSyncTask() {
                @Override
                public void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first element of the reply is read. Its "highscore" is a
                        // one-based chapter, so 1 is subtracted for the index that chapterName and
                        // chapterImage take, e.g. highscore 3 gives index 2.
                        int highscore = jsonArray.getJSONObject(0).getInt("highscore");
                        String playerName = jsonArray.getJSONObject(0).getString("NAME");
                        String progress = Global.chapterName(highscore - 1);
                        config.playedText = Global.chapterName(highscore - 1);
                        config.bookImage.setImageResource(Global.chapterImage(highscore - 1));
                        config.bookImage.setVisibility(View.VISIBLE);
                        // An equal value means the server now holds the score just sent, so the
                        // player gets a confirmation.
                        if (highscore == score) {
                            Toast.makeText(config.getApplicationContext(), "Avance actualizado para " + playerName, Toast.LENGTH_SHORT).show();
                        }
                        // A chapter name of "ERROR" leaves the greeting set above in place.
                        if (!progress.equals("ERROR")) {
                            config.facebookText.setText(config.names[0].concat(config.getString(R.string.has_jugado)).concat("\n").concat(progress));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute(url);
        }
    }
}
