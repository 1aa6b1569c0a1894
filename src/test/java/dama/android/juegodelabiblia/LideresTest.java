/*
 * Tests of the leaders lists: ActivityMain's leaders tab, which reads the list saved under
 * Lideres, and the Record activity, which sends the score and fetches the list from the server.
 * pedir calls the server directly and returns its whole answer, and sesion stores a signed-in
 * player in the preferences.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.quiz.LeaderEntry;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LideresTest extends JuegoTest {

    private String pedir(String ruta) throws Exception {
        // The \\A delimiter makes next() return the whole response as one token.
        return new Scanner(new URL(Global.servidor + "ForApp/trivia/" + ruta).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static void sesion() {
        // apply updates the in-memory preferences at once, so reads right after see these values.
        Global.prefs.edit().putLong("fb_id", 1000000000000042L).putString("fb_name", "Ana María").apply();
    }

    /** The leaders tab of the main screen lists the stored leaders, without the test accounts, and the player's place. */
    @Test
    public void pestanaMuestraLideresYLugar() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        sesion();
        // The first id is expected to be dropped as a test account; highscore 20 shows as GÉNESIS
        // 19 and 5 as GÉNESIS 4, the chapter before the stored number.
        Global.prefs.edit().putString("Lideres", "[{\"FBID\":1000000000000001,\"NAME\":\"Prueba\",\"highscore\":90},"
                + "{\"FBID\":7,\"NAME\":\"Juan\",\"highscore\":20},{\"FBID\":1000000000000042,\"NAME\":\"Ana María\",\"highscore\":5}]").apply();
        main.findViewById(R.id.btnLideres).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter lista = ((ListView) main.findViewById(R.id.listRecord)).getAdapter();
        LeaderEntry primero = (LeaderEntry) lista.getItem(0), segundo = (LeaderEntry) lista.getItem(1);
        assertEquals("Juan GÉNESIS 19", primero.name + " " + primero.place);
        assertEquals("Ana María GÉNESIS 4", segundo.name + " " + segundo.place);
        // Only two entries remain, and asking past them gives null instead of throwing.
        assertNull(lista.getItem(2));
        assertEquals("Estás en el lugar No. 2", ((TextView) main.findViewById(R.id.R2)).getText().toString());
        assertEquals("GÉNESIS 4", ((TextView) main.findViewById(R.id.pregunta)).getText().toString());
    }

    /** Record asks the server, sends the score, lists the leaders without the test accounts and marks the player. */
    @Test
    public void recordPideLaListaAlServidor() throws Exception {
        // Prueba and Prueba2 are expected to be dropped as test accounts, leaving Juan, the player
        // and Pedro.
        pedir("UpdateScore.php?appID=a&fbid=1000000000000001&score=90&name=Prueba");
        pedir("UpdateScore.php?appID=a&fbid=7&score=20&name=Juan");
        pedir("UpdateScore.php?appID=a&fbid=1000000000000002&score=50&name=Prueba2");
        pedir("UpdateScore.php?appID=a&fbid=8&score=3&name=Pedro");
        sesion();
        Global.prefs.edit().putInt("maxCapitulo", 5).apply();
        Record record = Robolectric.buildActivity(Record.class).setup().get();
        ListView lista = record.getListView();
        // The server reply arrives asynchronously, so this polls up to 5 s for at least three
        // rows.
        for (int i = 0; i < 50 && (lista.getAdapter() == null || lista.getAdapter().getCount() < 3); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pedir("LeaderBoard.php?appID=a").contains("\"FBID\":1000000000000042"));
        assertEquals(3, lista.getAdapter().getCount());
        assertTrue(lista.getAdapter().getItem(0).toString().contains("1 Juan 20"));
        assertTrue(lista.getAdapter().getItem(1).toString().contains("2 Ana María 5"));
        // The player's own row, at position 1, is the checked item.
        assertEquals(1, lista.getCheckedItemPosition());
        assertEquals("Estás en el lugar No. 2", ((TextView) record.findViewById(R.id.R2)).getText().toString());
        // The server holds 5 for the player, equal to local progress, so it stays 5.
        assertEquals(5, Global.prefs.getInt("maxCapitulo", 0));
    }

    /** With nobody signed in neither screen asks the server nor stores leaders. */
    @Test
    public void sinSesionNoSePideNada() throws Exception {
        Record record = Robolectric.buildActivity(Record.class).setup().get();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btnLideres).performClick();
        // The sleep gives any background request time to reach the server before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(record.getListAdapter());
        assertEquals("", Global.prefs.getString("Lideres", ""));
        // The server holds no scores, so nothing was sent.
        assertEquals("[]", pedir("LeaderBoard.php?appID=a"));
    }
}
