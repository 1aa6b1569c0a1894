/*
 * Sends the player's best chapter to a remote score service, keeps the server's high score if it
 * is larger, and caches the leaderboard text. The constructor opens the "MyPref" preferences and
 * an editor. doWork reads fb_id, fb_name and maxCapitulo from them and writes back maxCapitulo and
 * "Lideres". Both requests go through readUrl, which returns "Error" instead of throwing. doWork's
 * only return value is Success, including when no id is stored or a request fails.
 */
package dama.android.juegodelabiblia;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class updateRecordWrk extends Worker
{
    public SharedPreferences.Editor Editor;
    public SharedPreferences SharedPref;

    @Override
    public Result doWork()
    {
        Global.log("updateRecordWrk en ejecuci\u00f3n");
        Global.log("updateFB()");
        String InputURL=Global.servidorWrk;
        String Resultado;
        String URL;
        long ID=SharedPref.getLong("fb_id",0L);
        String Name=SharedPref.getString("fb_name","");
        JSONArray JsArray;
        int Capitulo=SharedPref.getInt("maxCapitulo",0);

        // An fb_id of 0, the default when none is stored, skips both requests.
        if (ID > 0L)
        {
            if (Global.debug)
                URL=InputURL+"ForApp/trivia/UpdateScore.php?appID="+ "dama.android.juegodelabiblia";
            else
                URL=InputURL+"ForApp/trivia/UpdateScore.php?appID="+ "dama.android.juegodelabiblia";

            // Adds the stored id and chapter as query parameters, for example "&fbid=42&score=7".
            URL=URL+"&"+"fbid="+ID + "&" + "score=" + String.valueOf(Capitulo);

            // Percent-encodes the name so spaces and accents survive in the query; "mi nombre"
            // becomes "mi%20nombre".
            if (Name!=null)
                Name=android.net.Uri.encode(Name);
            else
                Name="NoName";

            URL=URL+"&"+"name="+Name;

            try
            {
                Resultado=readUrl(URL);
                // If readUrl returned "Error", this throws JSONException, which is caught below,
                // so the leaderboard request still runs.
                JsArray=new JSONArray(Resultado);
                int Hs= JsArray.getJSONObject(0).getInt("highscore");
                Global.log("highscore: "+Hs);

                // Only raises the local record: with a server value of 12 and a local value of 9
                // it stores 12, and with a server value of 5 nothing changes.
                if (Hs > Capitulo)
                {
                    Global.log("Record Actualizado");
                    Editor.putInt("maxCapitulo", Hs).apply();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Global.log(e.toString());
            }

            if (Global.debug)
                Resultado=readUrl(InputURL+"ForApp/trivia/LeaderBoard.php?appID="+ "dama.android.juegodelabiblia");
            else
                Resultado=readUrl(InputURL+"ForApp/trivia/LeaderBoard.php?appID="+ "dama.android.juegodelabiblia");


            // Uppercasing matches readUrl's "Error" value. Any other response body is stored
            // unchanged.
            if (!Resultado.toUpperCase().equals("ERROR"))
            {
                Global.log("Lideres Actualizados");
                Editor.putString("Lideres", Resultado).apply();
            }

        }
        else
            Global.log("No est\u00e1 conectado a Facebook");
        return new Result.Success();
    }

    public updateRecordWrk(Context appContext, WorkerParameters params)
    {
        super(appContext, params);
        // Reads Global.context rather than appContext, so Global.context must be set before
        // WorkManager builds this worker.
        SharedPref= Global.context.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        Editor= SharedPref.edit();
        Editor.apply();
    }

    //Devuelve el contenido de la direccion url en un String, o "Error" si falla
    public final String readUrl(String urlString)
    {
        String Error="Error";
        StringBuilder buf = new StringBuilder();
        try
        {
            java.net.URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) connection;
            InputStream in = httpConn.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);
            int ch;
            while ((ch = reader.read()) != -1)
            {
                // Reads one character at a time until read returns -1, then the whole body is
                // returned as a single string.
                buf.append((char) ch);
            }
            reader.close();
            httpConn.disconnect();
            return buf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return Error;
        }

    }


}
