/*
 * Fetches saved progress from a URL on a background thread and merges it into the local
 * maxCapitulo preference on the main thread. doInBackground returns the whole response as text, or
 * "Error" on any failure. onPostExecute parses that text as a JSON array whose first object holds
 * highscore and NAME. Global.context must be set before the task finishes.
 */
package app.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import dama.android.juegodelabiblia.Global;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class ProgressSyncTask extends AsyncTask<String, String, String> {

    @Override
    public String doInBackground(String... params) {
        String content = "";
        try {
            // Only params[0] is used, and it must hold the full URL. The body is read one
            // character at a time through the platform default charset.
            URL url = new URL(params[0]);
            HttpURLConnection client = (HttpURLConnection) url.openConnection();
            InputStream in = client.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            while (data != -1) {
                content += (char) data;
                data = isw.read();
            }
            isw.close();
            client.disconnect();
            Log.w("Juego de la Biblia", "Avance Actualizado");
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "Error" is not a valid JSON array, so onPostExecute logs the parse failure and leaves
        // the preferences untouched.
        return "Error";
    }

    @Override
    public void onPostExecute(String res) {
        super.onPostExecute(res);
        SharedPreferences prefs = Global.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The local value, default 1, is the floor that the server value must exceed.
        int maxCapituloTemp = prefs.getInt("maxCapitulo", 1);

        int maxCap = 0;
        String name = "";
        JSONArray jarray = null;
        try {
            jarray = new JSONArray(res);
            maxCap = jarray.getJSONObject(0).getInt("highscore");
            name = jarray.getJSONObject(0).getString("NAME");
            // The value from the first array element is stored only when it is higher than the
            // local one, so no unlocked chapter is lost. An empty array or a missing field throws
            // before this, so nothing is stored.
            if (maxCap > maxCapituloTemp) {
                prefsEditor.putInt("maxCapitulo", maxCap).apply();
                Toast.makeText(Global.context, "Avance recuperado para " + name, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w("Juego de la Biblia", "error procesando JSON " + e.toString());
        }
    }
}
