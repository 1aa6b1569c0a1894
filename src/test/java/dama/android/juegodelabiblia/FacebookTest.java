/*
 * Tests of sign-in, sharing and score sync through the Facebook SDK on the game, settings and
 * leaders screens. Every test starts and ends with no current AccessToken. cuenta sets system
 * properties whose id and name the sign-in stores, and without them the sign-in fails, as
 * ajustesSincronizanElAvance shows. Score work runs through the inline WorkManager from JuegoTest,
 * and server answers come from the local HTTP server at Global.servidor.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import app.quiz.ConfigFragment;
import app.quiz.ProgressSyncTask;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends JuegoTest {

    /**
     * Runs both before and after each test, so a session cannot leak into the next test through
     * the SDK's static state.
     */
    @Before
    @After
    public void sinSesion() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void cuenta() {
        System.setProperty("facebook.id", "1000000000000042");
        System.setProperty("facebook.name", "Ana María");
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sign-in on Select (Génesis 1), share, then sign-out. */
    @Test
    public void juegoIniciaCompartaYCierraSesion() throws Exception {
        actualizar();
        Intent intent = new Intent("dama.android.JuegodelaBiblia.Select").putExtra("Nivel", "genesis")
                .putExtra("Libro", "GÉNESIS").putExtra("Tipo", 2).putExtra("Capitulo", 1)
                .putExtra("cantidadCapitulos", 50).putExtra("Testamento", "AT").putExtra("numeroLibro", 1);
        Select select = Robolectric.buildActivity(Select.class, intent).setup().get();
        cuenta();
        select.findViewById(R.id.login_button).performClick();
        // Idling runs the sign-in callback and the score work queued on the main looper, so prefs,
        // greeting and WorkInfo are settled when checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000000000000042L, Global.prefs.getLong("fb_id", 0));
        assertEquals("Ana María", Global.prefs.getString("fb_name", ""));
        // Only the first word of the stored name is used in the greeting, followed by a newline.
        assertTrue(texto(select, R.id.txtFacebook).startsWith("Hola Ana\n"));
        // The tag names the record-update work; get() blocks until the list is ready and get(0)
        // takes its first entry.
        WorkInfo trabajo = WorkManagerImpl.getInstance(context)
                .getWorkInfosByTag("Dama.android.juegodelabiblia.updateRecordWrk").get().get(0);
        assertEquals(WorkInfo.State.SUCCEEDED, trabajo.getState());
        // The message argument prints the whole stored list when the assertion fails.
        assertTrue(Global.prefs.getString("Lideres", ""), Global.prefs.getString("Lideres", "").contains("\"NAME\":\"Ana María\""));

        select.findViewById(R.id.fbPublish).performClick();
        // Sharing starts a chooser wrapping an ACTION_SEND intent whose text names the chapter and
        // the store link.
        Intent elegir = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        String compartido = enviar.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(compartido, compartido.contains("capítulo 1 de Génesis") && compartido.contains(select.getString(R.string.url_store)));

        // A second tap on the same button signs out; since the default given is -1, fb_id reads 0
        // only if 0 is stored, and fb_name must be removed, not just emptied.
        select.findViewById(R.id.login_button).performClick();
        assertEquals(0, Global.prefs.getLong("fb_id", -1));
        assertNull(Global.prefs.getString("fb_name", null));
        assertEquals(View.INVISIBLE, select.findViewById(R.id.fbPublish).getVisibility());
    }

    /** On the settings a failed sign-in says so; a good one sends the score and shows the chapter reached. */
    @Test
    public void ajustesSincronizanElAvance() throws Exception {
        // maxCapitulo 5 makes chapter 4 the highest finished one, which the text below shows as
        // GÉNESIS 4.
        Global.prefs.edit().putInt("maxCapitulo", 5).apply(); // Génesis 4 completado
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btnAjustes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // cuenta has not run yet, so this sign-in fails with a toast and stores no id.
        main.findViewById(R.id.login_button).performClick();
        assertEquals("error al acceder a Facebook", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Global.prefs.getLong("fb_id", 0));

        cuenta();
        main.findViewById(R.id.login_button).performClick();
        // The reply arrives asynchronously: the loop polls up to 50 times, 100 ms apart, idling
        // the looper each time, until the text reports the chapter reached; after about 5 s it
        // gives up and the asserts below fail.
        for (int i = 0; i < 50 && !texto(main, R.id.txtFacebook).contains("has jugado"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The \\A delimiter makes next() return the whole response as one token.
        String lideres = new Scanner(new URL(Global.servidor + "ForApp/trivia/LeaderBoard.php?appID=x").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(lideres, lideres.contains("\"FBID\":1000000000000042,\"NAME\":\"Ana María\""));
        assertEquals(5, Global.prefs.getInt("maxCapitulo", 0));
        assertEquals("Ana, has jugado hasta\nGÉNESIS 4", texto(main, R.id.txtFacebook));
        main.findViewById(R.id.fbPublish).performClick();
        Intent enviar = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(enviar.getStringExtra(Intent.EXTRA_TEXT).contains("He llegado a GÉNESIS 4 jugando"));
    }

    /** Signing in on either settings screen sends the score without waiting for a slow server's answer. */
    @Test
    public void elAccesoNoEsperaAlServidor() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btnAjustes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        // Port 0 picks a free port; the thread accepts up to two connections, one per screen, and
        // holds each open for 3 s without answering.
        ServerSocket lento = new ServerSocket(0);
        Thread atender = new Thread(() -> {
            for (int i = 0; i < 2; i++) {
                try (Socket s = lento.accept()) {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    return;
                }
            }
        });
        atender.start();
        Global.servidor = "http://127.0.0.1:" + lento.getLocalPort() + "/";
        cuenta();
        for (Activity pantalla : new Activity[]{main, config}) {
            AccessToken.setCurrentAccessToken(null);
            long inicio = System.nanoTime();
            pantalla.findViewById(R.id.login_button).performClick();
            // The click must return in under 2 s while the server holds the request for 3 s, so
            // the score request cannot block it.
            assertTrue(System.nanoTime() - inicio < 2_000_000_000L);
            assertTrue(texto(pantalla, R.id.txtFacebook).startsWith("Hola Ana"));
        }
        // Waits at most 10 s for the server thread; closing the socket makes a pending accept
        // throw, which ends the thread.
        atender.join(10000);
        lento.close();
    }

    /** A server best below the local progress does not take unlocked chapters away. */
    @Test
    public void elAvanceNoBajaConElDelServidor() {
        Global.prefs.edit().putInt("maxCapitulo", 10).apply();
        // Calls the post-execute step directly with a server list whose best is 3, without any
        // network call.
        new ProgressSyncTask().onPostExecute("[{\"FBID\":7,\"NAME\":\"Ana\",\"highscore\":3}]");
        assertEquals(10, Global.prefs.getInt("maxCapitulo", 0));
    }

    /** Each screen stops following the session when it is closed, and the settings tab keeps one tracker however often it resumes. */
    @Test
    public void lasPantallasDejanDeSeguirLaSesion() throws Exception {
        Class<?>[] pantallas = {Select.class, Config.class, Record.class, ConfigFragment.class};
        long[] antes = new long[pantallas.length];
        // Counts are taken first, since trackers left by earlier tests may still sit in the static
        // list.
        for (int i = 0; i < pantallas.length; i++) antes[i] = rastreadores(pantallas[i]);
        Intent select = new Intent("dama.android.JuegodelaBiblia.Select").putExtra("Nivel", "genesis")
                .putExtra("Libro", "GÉNESIS").putExtra("Capitulo", 1).putExtra("cantidadCapitulos", 50).putExtra("numeroLibro", 1);
        Robolectric.buildActivity(Select.class, select).setup().destroy();
        Robolectric.buildActivity(Config.class).setup().destroy();
        Robolectric.buildActivity(Record.class).setup().destroy();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        main.get().findViewById(R.id.btnAjustes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After two pause and resume cycles the fragment's count must be exactly one above the
        // start, so resuming must not add a second tracker.
        main.pause().resume().pause().resume();
        assertEquals(antes[3] + 1, rastreadores(ConfigFragment.class));
        main.pause().stop().destroy();
        for (int i = 0; i < pantallas.length; i++)
            assertEquals(pantallas[i].getSimpleName(), antes[i], rastreadores(pantallas[i]));
    }

    /** Session trackers still registered whose code belongs to the screen. */
    private static long rastreadores(Class<?> pantalla) throws Exception {
        // Reads the SDK's private static TRACKERS list by reflection; renaming that field breaks
        // this helper.
        Field lista = AccessTokenTracker.class.getDeclaredField("TRACKERS");
        lista.setAccessible(true);
        // A tracker made as an anonymous or inner class of a screen has that screen as enclosing
        // class; top-level trackers give null and are never counted.
        return ((List<?>) lista.get(null)).stream().filter(t -> t.getClass().getEnclosingClass() == pantalla).count();
    }
}
