/*
 * Background worker that compares the server's last content update date with the one saved
 * locally, and queues an UpdateWrk one-time job when compareDates returns 1. For a stored Facebook
 * user it also sends the saved chapter score, keeps the server highscore when it is higher and
 * caches the leaderboard text. All state lives in the "MyPref" shared preferences, and fetchText
 * and encodeName are the helpers for the score and leaderboard calls. Errors are logged, and
 * doWork's only return is a success result.
 */
package dama.android.juegodelabiblia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Actualizar extends Worker {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public Actualizar(Context context, WorkerParameters parameters) {
        super(context, parameters);

        // Preferences come from Global.context, not the worker's own context, so Global.context
        // must be set before WorkManager builds this worker.
        prefs = Global.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    @Override
    public Result doWork() {

        String link;
        StringBuilder sb;
        InputStream is;
        InputStreamReader isr;

        // This date also serves as the default for a device that never stored lastUpdate, so a
        // first run compares against a very old date.
        String remoteDate = "1900-01-01";
        String localDate = prefs.getString("lastUpdate", remoteDate);

        boolean actualizar = false;

        Log.i("Juego de la Biblia","Work Manager en ejecución");

        //Obtengo Datos Remotos
        sb = new StringBuilder();
        try {
            // The current time in milliseconds, appended as the "_" parameter, makes each URL
            // unique so a cached response is not reused.
            link = Global.servidor.concat("ForApp/trivia/GetConfig.php?app=dama.android.juegodelabiblia&_=")
                    .concat(String.valueOf(System.currentTimeMillis()));

            URL url = new URL(link);

            Global.log("URL: "+url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();

            isr = new InputStreamReader(is);
            // Reads one char at a time until read returns -1 at end of stream, so sb ends up
            // holding the whole body.
            int data = isr.read();
            while (data != -1) {
                char current = (char) data;
                data = isr.read();
                sb.append(current);
            }
            isr.close();
            conn.disconnect();


        } catch (Exception e) {
            // After a network failure sb stays empty. The JSON parse below then throws, which
            // leaves actualizar false and skips the update.
            e.printStackTrace();
            Log.w("Juego de la Biblia","Error al cargar Nivel en la Nube ");
        }

        //Procesar Datos Remotos
        try {
            JSONArray jArray = new JSONArray(sb.toString());
            JSONObject json_data = jArray.getJSONObject(0);
            // The reply must be a JSON array whose first object carries LAST_UPDATE; any other
            // shape throws and leaves actualizar false.
            remoteDate = json_data.getString("LAST_UPDATE");

            Global.log("Fecha Local: " + localDate + " Fecha Servidor: " + remoteDate );

            if(Global.compareDates(localDate, remoteDate) == 1) {

                actualizar = true;
            } else {

                actualizar = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w("Juego de la Biblia","error procesando JSON " + e.toString());
        }

        //Levantar Actualizacion On_Time Work Manager
        if (actualizar) {

            link = Global.servidor.concat("ForApp/trivia/JDLB_Update.php?").concat("_=")
                    .concat(String.valueOf(System.currentTimeMillis()));
            Global.log("Nueva Actualizacion... Actualizando... ");
            Global.log(link);

            // Saved under remoteDate, the key ActualizarDB reads when it records a successful copy
            // as lastUpdate.
            editor.putString("remoteDate", remoteDate).apply();
            OneTimeWorkRequest.Builder compBuilder = new OneTimeWorkRequest.Builder(UpdateWrk.class);
            compBuilder.addTag("Dama.android.juegodelabiblia.OneTimeWrk");
            OneTimeWorkRequest compile = compBuilder.build();

            WorkManagerImpl.getInstance(Global.context).enqueue(compile);

        } else {

            Global.log("Nivel Remoto menor o igual que Nivel local... sin accion... ");
            Global.log("No hay Actualizaciones disponibles");
        }

        //Actualización de Récords de nivel.
        long id = prefs.getLong("fb_id", 0);
        String name  = prefs.getString("fb_name", "");
        int maxCap = prefs.getInt("maxCapitulo", 0);

        // Scores are sent only for a stored Facebook id above 0. Zero is both the default and the
        // value written on logout.
        if (id > 0) {

            link = Global.servidor.concat("ForApp/trivia/UpdateScore.php?")
                    .concat("appID=").concat("dama.android.juegodelabiblia")
                    .concat("&fbid=").concat(String.valueOf(id))
                    .concat("&score=").concat(String.valueOf(maxCap))
                    .concat("&name=").concat((name!=null) ? encodeName(name):"NoName");
            try {
                //Obtengo Record del servidor
                String resp = fetchText(link);

                JSONArray jArray = new JSONArray(resp);
                JSONObject json_data = jArray.getJSONObject(0);
                int record = json_data.getInt("highscore");

                Global.log("highscore: " + record);

                // The server highscore replaces the local maxCapitulo only when it is higher.
                // Local 5 with server 7 stores 7, while local 7 with server 5 keeps 7.
                if (record > maxCap)
                {
                    Global.log("Record Actualizado");
                    editor.putInt("maxCapitulo", record).apply();
                }

            } catch (JSONException e) {
                // A failed fetch returns "Error", which is not a JSON array, so it ends here and
                // maxCapitulo stays as it was.
                e.printStackTrace();
                Global.log(e.toString());
            }

            //Actualizo lideres
            String leaders = fetchText(Global.servidor + "ForApp/trivia/LeaderBoard.php?"
                    .concat("appID=").concat("dama.android.juegodelabiblia"));

            // Upper-casing matches fetchText's "Error" reply, so a failed fetch never overwrites
            // the cached Lideres text.
            if(!leaders.toUpperCase().equals("ERROR"))
            {
                Global.log("Lideres Actualizados");
                editor.putString("Lideres", leaders).apply();
            }

        }

        return new Result.Success();
    }

    // Codifica el nombre para usarlo como parámetro de la URL
    private static String encodeName(String name)
    {
        try {
            // URLEncoder turns spaces into "+", and these are swapped for %20, so "Ana María"
            // becomes "Ana%20Mar%C3%ADa".
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this fallback only escapes
            // spaces.
            return name.replace(" ", "%20");
        }
    }

    /**
     * Does a GET on link and returns the whole body as text, or the string "Error" if any step
     * throws. Callers must check for that value before parsing.
     */
    public final String fetchText(String link)
    {
        InputStream is;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(link);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();

            InputStreamReader isr = new InputStreamReader(is);
            int data = isr.read();
            while (data != -1) {
                char current = (char) data;
                data = isr.read();
                sb.append(current);
            }
            isr.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        }
        return sb.toString();

    }
}
