package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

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
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.slideViewPager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("2026-12-01", Global.prefs.getString("lastUpdate", ""));
        assertTrue(Global.d("genesis", 1) > 0);

        View pantalla = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
