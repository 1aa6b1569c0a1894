/*
 * Downloads the full question set as JSON from the server named in Global.servidorWrk, replaces
 * every row of the preguntasDB table with it, then enqueues a one-time ActualizarDB work request.
 * doWork runs the steps in that order: fetch, clear, insert, enqueue. If fetching, parsing or
 * inserting throws, it returns Failure and the follow-up request is not enqueued. It needs
 * Global.db and Global.context to be set before WorkManager runs it.
 */
package dama.android.juegodelabiblia;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class UpdateWrk extends Worker
{

    public UpdateWrk(Context appContext, WorkerParameters params)
    {
        super(appContext, params);
    }

    @Override
    public Result doWork()
    {
        Global.log("Work Manager -- UpdateWrk");
        String URL;
        String InputURL;
        StringBuilder buf = new StringBuilder();

        Global.log("Actualizando...");
        // The current millisecond count is appended as the "_" parameter, so the request URL
        // differs on every run.
        String fecha= String.valueOf(System.currentTimeMillis());
        if (Global.debug)
            InputURL=Global.servidorWrk+"ForApp/trivia/JDLB_Update.php?"+ "_=" + fecha;
        else
            InputURL=Global.servidorWrk+"ForApp/trivia/JDLB_Update.php?"+ "_=" + fecha;

        URL=InputURL;
        try
        {
            java.net.URL url = new URL(URL);
            URLConnection URLConn=url.openConnection();
            HttpURLConnection HttpConn = (HttpURLConnection) URLConn;
            InputStream in = HttpConn.getInputStream();
            InputStreamReader InStream = new InputStreamReader(in);
            int ch;
            // Reads one character at a time until read returns -1 at end of stream, decoding with
            // the platform default charset.
            while ((ch = InStream.read()) != -1)
            {
                buf.append((char) ch);
            }
            InStream.close();
            HttpConn.disconnect();
            Log.w("Juego de la Biblia", "Nueva Actualizacion");
            Global.log("Borrando todas las preguntas");
            // The table is cleared before the body is parsed, so a response that is not a valid
            // JSON array returns Failure with preguntasDB left empty.
            Global.clearTable("preguntasDB");

            JSONArray json = new JSONArray(buf.toString());
            // Walks the array from last to first, so rows are inserted in reverse of server order;
            // with three elements the indices visited are 2, 1, 0.
            for ( int i = json.length()-1 ; i >= 0 ; i--)
            {
                ContentValues Valores = new ContentValues();
                // Each key is required: a missing key or a non-numeric value for getInt throws
                // JSONException and stops the loop, so the rows not yet inserted are skipped.
                Valores.put("pregunta",json.getJSONObject(i).getString("PREGUNTA"));
                Valores.put("respuesta",json.getJSONObject(i).getString("RESPUESTA"));
                Valores.put("correcta",json.getJSONObject(i).getString("CORRECTA"));
                Valores.put("libro",json.getJSONObject(i).getString("LIBRO"));
                Valores.put("capitulo",json.getJSONObject(i).getInt("CAPITULO"));
                Valores.put("tipo",json.getJSONObject(i).getInt("TIPO"));
                Valores.put("num_capitulo",json.getJSONObject(i).getInt("NUM_CAPITULO"));
                Valores.put("fila",json.getJSONObject(i).getInt("FILA"));
                Global.db.insert("preguntasDB",null,Valores);
            }

            Global.log("Iniciando OneTimeWorkRequest");

            // The tag lets other code find or cancel this follow-up request through WorkManager.
            OneTimeWorkRequest ActualizarDB = new OneTimeWorkRequest.Builder(ActualizarDB.class).addTag("Dama.android.juegodelabiblia.OneTime").build();
            WorkManagerImpl.getInstance(Global.context).enqueue(ActualizarDB);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure on the way is reported to WorkManager as a failed result.
            return new Result.Failure();
        }
        return new Result.Success() ;
    }

}
