/*
 * Robolectric tests of the launcher screen. One test starts the activity named in the manifest and
 * checks the book pager, the stored update date and that questions arrived, then draws the window
 * to a PNG. The other taps the leaders button, then the settings icon, and checks which fragment
 * fills the container after each tap.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.quiz.ConfigFragment;
import app.quiz.RecordFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class ActivityMainTest extends JuegoTest {

    /** Starts the launcher the manifest names, as a player does, and leaves target/pantalla.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arrancaConLosLibrosYTraeLasPreguntas() throws Exception {
        Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(clase, lanzador).setup().get();
        // Runs the tasks queued on the main looper, so the fragment transaction and queued work
        // are done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.slideViewPager);
        assertEquals(8, pager.getAdapter().getCount());
        // ActivityMain.onCreate queued the Actualizar work, and this value shows that work ran and
        // stored its date.
        assertEquals("2026-12-01", Global.prefs.getString("lastUpdate", ""));
        assertTrue(Global.cantidadPreguntas("genesis", 1) > 0);

        View pantalla = main.getWindow().getDecorView();
        // The bitmap takes the laid-out window's size; native graphics mode gives real pixels to
        // draw into.
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    @Test
    public void cambiaALosLideresYALosAjustes() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btnLideres).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mostrado(main) instanceof RecordFragment);
        // The settings icon is part of the leaders screen, so it can only be tapped after the
        // leaders are shown.
        main.findViewById(R.id.imgSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mostrado(main) instanceof ConfigFragment);
    }

    /**
     * The fragment currently placed in the container that mostrar replaces.
     */
    private Fragment mostrado(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmento);
    }
}
