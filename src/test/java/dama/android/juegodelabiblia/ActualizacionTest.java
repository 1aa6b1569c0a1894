/*
 * Tests of the content update and the record sync, each step driven by actualizar(). The first
 * checks that questions, date and notification change only when the server's date is newer than
 * the stored one. The second points both server addresses at a port with nothing listening and
 * shows that local questions, progress and leaders survive. With the real address back, the higher
 * record on the server comes down with the leaders list.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.net.URL;
import java.util.List;

import org.junit.Test;

public class ActualizacionTest extends JuegoTest {

    private List<Notification> avisos() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Only a newer server date downloads the questions, stores the date and posts the notification that opens ActivityMain. */
    @Test
    public void descargaSoloContenidoNuevo() {
        // A stored date equal to the server's counts as up to date, so nothing is downloaded and
        // no notification is posted.
        Global.prefs.edit().putString("lastUpdate", "2026-12-01").apply();
        actualizar();
        assertEquals(0, Global.cantidadPreguntas("genesis", 1));
        assertEquals(0, avisos().size());

        // An earlier stored date makes the server's content newer, which triggers the download of
        // genesis chapter 1 and the update of lastUpdate.
        Global.prefs.edit().putString("lastUpdate", "2026-01-01").apply();
        actualizar();
        assertEquals(5, Global.cantidadPreguntas("genesis", 1));
        assertEquals("2026-12-01", Global.prefs.getString("lastUpdate", ""));
        Notification aviso = avisos().get(0);
        assertEquals("El contenido ha sido actualizado", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ActivityMain.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** With the server down questions and progress stay; with it back a higher record on the server is taken with the leaders. */
    @Test
    public void sincronizaElRecordSoloConServidor() throws Exception {
        actualizar();
        // Posts a record of 30 for this player first, so the server holds more than the local
        // maxCapitulo of 5.
        new URL(Global.servidor + "ForApp/trivia/UpdateScore.php?appID=a&fbid=1000000000000042&score=30&name=Ana").openStream().close();
        Global.prefs.edit().putLong("fb_id", 1000000000000042L).putString("fb_name", "Ana María").putInt("maxCapitulo", 5)
                .putString("lastUpdate", "2026-01-01").putString("Lideres", "[]").apply();
        String servidor = Global.servidor;
        // Port 1 on the loopback address has nothing listening, so every request fails as it would
        // with the server down; both fields change because workers read servidorWrk.
        Global.servidor = Global.servidorWrk = "http://127.0.0.1:1/";
        actualizar();
        assertEquals(5, Global.cantidadPreguntas("genesis", 1));
        assertEquals(5, Global.prefs.getInt("maxCapitulo", 0));
        assertEquals("[]", Global.prefs.getString("Lideres", ""));

        // With the address restored, the sync takes the server's higher record of 30.
        Global.servidor = Global.servidorWrk = servidor;
        actualizar();
        assertEquals(30, Global.prefs.getInt("maxCapitulo", 0));
        // The leaders list now starts with the entry for the logged-in player.
        assertTrue(Global.prefs.getString("Lideres", "").startsWith("[{\"FBID\":1000000000000042,"));
    }
}
