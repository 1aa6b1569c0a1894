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

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends JuegoTest {

    @Before
    @After
    public void sinSesion() {
        c.b.a_2.setCurrent(null);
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000000000000042L, Global.prefs.getLong("fb_id", 0));
        assertEquals("Ana María", Global.prefs.getString("fb_name", ""));
        assertTrue(texto(select, R.id.txtFacebook).startsWith("Hola Ana\n"));
        WorkInfo trabajo = WorkManagerImpl.getInstance(context)
                .getWorkInfosByTag("Dama.android.juegodelabiblia.updateRecordWrk").get().get(0);
        assertEquals(WorkInfo.State.SUCCEEDED, trabajo.getState());
        assertTrue(Global.prefs.getString("Lideres", ""), Global.prefs.getString("Lideres", "").contains("\"NAME\":\"Ana María\""));

        select.findViewById(R.id.fbPublish).performClick();
        Intent elegir = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        String compartido = enviar.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(compartido, compartido.contains("capítulo 1 de Génesis") && compartido.contains(select.getString(R.string.url_store)));

        select.findViewById(R.id.login_button).performClick();
        assertEquals(0, Global.prefs.getLong("fb_id", -1));
        assertNull(Global.prefs.getString("fb_name", null));
        assertEquals(View.INVISIBLE, select.findViewById(R.id.fbPublish).getVisibility());
    }

    /** On the settings a failed sign-in says so; a good one sends the score and shows the chapter reached. */
    @Test
    public void ajustesSincronizanElAvance() throws Exception {
        Global.prefs.edit().putInt("maxCapitulo", 5).apply(); // Génesis 4 completado
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btnAjustes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.login_button).performClick();
        assertEquals("error al acceder a Facebook", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Global.prefs.getLong("fb_id", 0));

        cuenta();
        main.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String lideres = new Scanner(new URL(Global.servidor + "ForApp/trivia/LeaderBoard.php?appID=x").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(lideres, lideres.contains("\"FBID\":1000000000000042,\"NAME\":\"Ana María\""));
        assertEquals(5, Global.prefs.getInt("maxCapitulo", 0));
        assertEquals("Ana, has jugado hasta\nGÉNESIS 4", texto(main, R.id.txtFacebook));
        main.findViewById(R.id.fbPublish).performClick();
        Intent enviar = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(enviar.getStringExtra(Intent.EXTRA_TEXT).contains("He llegado a GÉNESIS 4 jugando"));
    }
}
