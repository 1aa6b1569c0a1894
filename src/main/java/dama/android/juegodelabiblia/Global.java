package dama.android.juegodelabiblia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.work.Configuration;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Application: sets up, once at start, what the screens and workers read statically
 * (preferences, the questions database, the books and the server address).
 */
public class Global extends Application implements Configuration.Provider {

    public static Context context;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static SQLiteDatabase db;
    /** Raised by ActualizarDB while it swaps the question tables. */
    public static boolean debug = false;
    /** While set, the games refuse to start a chapter. */
    public static boolean actualizando = false;
    /** Base address of the game server; the system property "servidor" points it and servidorWrk elsewhere. */
    public static String servidor = "http://203.0.113.10/";
    /** The address UpdateWrk and updateRecordWrk call. */
    public static String servidorWrk = "http://203.0.113.1/";

    /** Index 0 is unused in every book array: books are numbered 1 to 66. */
    public static final String[] niveles = {"", "genesis", "exodo", "levitico", "numeros", "deuteronomio",
            "josue", "jueces", "rut", "samuel1", "samuel2", "reyes1", "reyes2", "cronicas1", "cronicas2", "esdras",
            "nehemias", "ester", "job", "salmos", "proverbios", "eclesiastes", "cantares", "isaias", "jeremias",
            "lamentaciones", "ezequiel", "daniel", "oseas", "joel", "amos", "abdias", "jonas", "miqueas", "nahum",
            "habacuc", "sofonias", "hageo", "zacarias", "malaquias", "mateo", "marcos", "lucas", "juan", "hechos",
            "romanos", "corintios1", "corintios2", "galatas", "efesios", "filipenses", "colosenses",
            "tesalonicenses1", "tesalonicenses2", "timoteo1", "timoteo2", "tito", "filemon", "hebreos", "santiago",
            "pedro1", "pedro2", "juan1", "juan2", "juan3", "judas", "apocalipsis"};

    private static final String[] nombres = {"", "GÉNESIS", "ÉXODO", "LEVÍTICO", "NÚMEROS", "DEUTERONOMIO",
            "JOSUÉ", "JUECES", "RUT", "1 SAMUEL", "2 SAMUEL", "1 REYES", "2 REYES", "1 CRÓNICAS", "2 CRÓNICAS",
            "ESDRAS", "NEHEMÍAS", "ESTER", "JOB", "SALMOS", "PROVERBIOS", "ECLESIASTÉS", "CANTARES", "ISAÍAS",
            "JEREMÍAS", "LAMENTACIONES", "EZEQUIEL", "DANIEL", "OSEAS", "JOEL", "AMÓS", "ABDÍAS", "JONÁS", "MIQUEAS",
            "NAHÚM", "HABACUC", "SOFONÍAS", "HAGEO", "ZACARÍAS", "MALAQUÍAS", "MATEO", "MARCOS", "LUCAS", "JUAN",
            "HECHOS", "ROMANOS", "1 CORINTIOS", "2 CORINTIOS", "GÁLATAS", "EFESIOS", "FILIPENSES", "COLOSENSES",
            "1 TESALONICENSES", "2 TESALONICENSES", "1 TIMOTEO", "2 TIMOTEO", "TITO", "FILEMÓN", "HEBREOS",
            "SANTIAGO", "1 PEDRO", "2 PEDRO", "1 JUAN", "2 JUAN", "3 JUAN", "JUDAS", "APOCALIPSIS"};

    public static final int[] capitulosLibro = {0, 50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13,
            10, 42, 150, 31, 12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4,
            28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22};

    /** Book n's image (its book button), index 0 unused. */
    public static final int[] imagenLibro = new int[niveles.length];

    /** An image for each place of the leaders, 1 to 150. */
    public static final int[] rankImages = new int[151];

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        prefs = context.getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = prefs.edit();
        servidor = System.getProperty("servidor", servidor);
        servidorWrk = System.getProperty("servidor", servidorWrk);
        db = openOrCreateDatabase("preguntas.db", MODE_PRIVATE, null);
        for (String tabla : new String[]{"preguntas", "preguntasDB"}) {
            db.execSQL("create table if not exists " + tabla + " (pregunta text, respuesta text, correcta text,"
                    + " libro text, capitulo integer, tipo integer, num_capitulo integer, fila integer)");
        }
        for (int n = 1; n < niveles.length; n++) {
            imagenLibro[n] = getResources().getIdentifier(niveles[n] + "_btn", "drawable", getPackageName());
        }
        for (int place = 1; place < rankImages.length; place++) {
            rankImages[place] = place == 1 ? R.drawable.oro : place == 2 ? R.drawable.plata
                    : place == 3 ? R.drawable.bronce : R.drawable.lugar;
        }
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static String nombreLibro(int n) {
        return n > 0 && n < nombres.length ? nombres[n] : "";
    }

    /** Position across all books of book n's first chapter: Génesis 1, Éxodo 51. */
    public static int primerCapitulo(int n) {
        int total = 1;
        for (int i = 1; i < n && i < capitulosLibro.length; i++) {
            total += capitulosLibro[i];
        }
        return total;
    }

    /** The book that holds chapter k across all books, 0 when there is none. */
    private static int libroDeCapitulo(int k) {
        int primero = 1;
        for (int n = 1; n < capitulosLibro.length; n++) {
            if (k >= primero && k < primero + capitulosLibro[n]) {
                return n;
            }
            primero += capitulosLibro[n];
        }
        return 0;
    }

    /** Chapter k across all books as text, e.g. "GÉNESIS 3"; "ERROR" out of range. */
    public static String chapterName(int k) {
        int n = libroDeCapitulo(k);
        return n == 0 ? "ERROR" : nombres[n] + " " + (k - primerCapitulo(n) + 1);
    }

    public static int chapterImage(int k) {
        return imagenLibro[libroDeCapitulo(k)];
    }

    /** How many questions are stored for the chapter. */
    public static int cantidadPreguntas(String nivel, int capitulo) {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "preguntas", "libro = ? and capitulo = ?",
                new String[]{nivel, String.valueOf(capitulo)});
    }

    /** The chapter's questions in FILA order, each with PREGUNTA, RESPUESTA and CORRECTA. */
    public static JSONArray preguntas(String nivel, int capitulo) throws JSONException {
        JSONArray preguntas = new JSONArray();
        try (Cursor c = db.rawQuery("select pregunta, respuesta, correcta from preguntas"
                + " where libro = ? and capitulo = ? order by fila", new String[]{nivel, String.valueOf(capitulo)})) {
            while (c.moveToNext()) {
                preguntas.put(new JSONObject().put("PREGUNTA", c.getString(0))
                        .put("RESPUESTA", c.getString(1)).put("CORRECTA", c.getString(2)));
            }
        }
        return preguntas;
    }

    /** The chapter's game type (TIPO), 0 when none is stored. */
    public static int tipoJuego(String nivel, int capitulo) {
        try (Cursor c = db.rawQuery("select tipo from preguntas where libro = ? and capitulo = ? limit 1",
                new String[]{nivel, String.valueOf(capitulo)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * A text size in sp that lets the question fit its view: kind 2 is the quiz, 3 the puzzle,
     * whose letters take more of the screen.
     */
    public static int[] tamanoTexto(int kind, int textLength, int lineCount, DisplayMetrics metrics) {
        int size = kind == 3 ? 24 : 28;
        if (textLength > 60 || lineCount > 3) size -= 4;
        if (textLength > 120 || lineCount > 5) size -= 4;
        if (metrics.heightPixels / Math.max(metrics.density, 1f) < 600) size -= 2;
        return new int[]{size};
    }

    /** 1 when the remote date (yyyy-MM-dd) is later than the local one, -1 when earlier, else 0. */
    public static int compareDates(String local, String remote) {
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return Integer.signum(formato.parse(remote).compareTo(formato.parse(local)));
        } catch (ParseException e) {
            registrarError(e.toString());
            return 0;
        }
    }

    public static String formatPoints(int points) {
        return NumberFormat.getIntegerInstance(new Locale("es")).format(points) + " puntos";
    }

    public static void clearTable(String table) {
        db.delete(table, null, null);
    }

    public static void log(String mensaje) {
        Log.i("Juego de la Biblia", mensaje);
    }

    public static void registrarError(String error) {
        Log.e("Juego de la Biblia", error);
    }
}
