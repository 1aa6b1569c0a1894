/*
 * Handles the Graph API reply about the signed-in Facebook user for ConfigFragment. It stores the
 * name and id in the fragment reached through its FbListener, updates the greeting, picture,
 * publish button and question text, and saves both values as "fb_name" and "fb_id" in preferences.
 * With a positive id it then sends the stored "maxCapitulo" chapter as the score to
 * UpdateScore.php through a ProgressSyncTask. The reply is drawn as a chapter name and book image
 * only if the fragment is still attached.
 */
package app.quiz;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFbCallback implements GraphRequest.GraphJSONObjectCallback {

    /**
     * The listener whose configFragment field supplies every view, preference and field this
     * callback updates.
     */
    public final ConfigFragment.FbListener owner;

    public MainFbCallback(ConfigFragment.FbListener fbListener) {
        this.owner = fbListener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        Global.log("Facebook: " + response.toString());
        ConfigFragment configFragment = this.owner.configFragment;
        try {
            // A missing "name" or "id" throws JSONException and skips the rest of this block,
            // while the upload below still runs with the id held before.
            String name = jsonObject.getString("name");
            configFragment.fbName = name;
            configFragment.nameParts = name.split(" ");
            configFragment.profilePicture.setProfileId(String.valueOf(configFragment.fbId));
            configFragment.facebookText.setText(configFragment.getString(R.string.hola).concat(configFragment.nameParts[0]).concat(configFragment.getString(R.string.avance_guardado)));
            configFragment.publishButton.setVisibility(View.VISIBLE);
            configFragment.fbId = Long.parseLong(jsonObject.getString("id"));
            configFragment.profilePicture.setProfileId(String.valueOf(configFragment.fbId));
            configFragment.prefsEditor.putString("fb_name", configFragment.fbName).apply();
            configFragment.prefsEditor.putLong("fb_id", configFragment.fbId).apply();
            // Only the first space-separated part of the name is shown here.
            configFragment.questionText.setText(configFragment.nameParts[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Defaults to chapter 1 when nothing was saved; the same value is sent as the score and
        // compared with the reply.
        int maxChapter = configFragment.prefs.getInt("maxCapitulo", 1);
        Global.log("updateFB(" + (maxChapter - 1) + ");");
        // An id of 0, the default when no login is stored, skips the upload.
        if (configFragment.fbId > 0) {
            // The name is percent-encoded so it cannot add or alter query parameters
            String url = Global.servidor.concat("ForApp/trivia/UpdateScore.php?appID=dama.android.juegodelabiblia&fbid=").concat(String.valueOf(configFragment.fbId)).concat("&score=").concat(String.valueOf(maxChapter)).concat("&name=").concat(Uri.encode(configFragment.fbName));
            Global.log("updateFB:URL " + url);
            // The answer is shown when it arrives, so the screen never waits on the server
            new ProgressSyncTask() {
                @Override
                public void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // The reply can arrive after the fragment has left its activity, when
                    // requireContext and getString would throw, so the result is dropped.
                    if (!configFragment.isAdded()) return;
                    try {
                        Global.log("updateFB:URL " + result);
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first element is read. Its "highscore" is a one-based chapter,
                        // so 1 is subtracted for the index chapterName and chapterImage take, e.g.
                        // highscore 5 gives index 4.
                        int highscore = jsonArray.getJSONObject(0).getInt("highscore");
                        String playerName = jsonArray.getJSONObject(0).getString("NAME");
                        String progress = Global.chapterName(highscore - 1);
                        configFragment.chapterName = Global.chapterName(highscore - 1);
                        configFragment.bookImage.setImageResource(Global.chapterImage(highscore - 1));
                        configFragment.bookImage.setVisibility(View.VISIBLE);
                        // An equal value means the server now holds the score just sent, so the
                        // player gets a confirmation.
                        if (highscore == maxChapter) {
                            Toast.makeText(configFragment.requireContext(), "Avance actualizado para " + playerName, Toast.LENGTH_SHORT).show();
                        }
                        // A chapter name of "ERROR" leaves the greeting set above in place.
                        if (!progress.equals("ERROR")) {
                            configFragment.facebookText.setText(configFragment.nameParts[0].concat(configFragment.getString(R.string.has_jugado)).concat("\n").concat(progress));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute(url);
        }
    }
}
