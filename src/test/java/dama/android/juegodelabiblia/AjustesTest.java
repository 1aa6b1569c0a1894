/*
 * Robolectric tests for the two settings screens and the video screen: each test builds an
 * activity, taps its views and checks visibility, the stored Sonido flag and the texts shown. The
 * helpers sonido and visibles take a root view, so the same checks run on the Config activity's
 * decor view and on ActivityMain's fragment container.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AjustesTest extends JuegoTest {

    /**
     * Every listed id under raiz must have exactly the given visibility; with no ids nothing is
     * checked, and an id missing from raiz fails with a NullPointerException rather than an
     * assertion.
     */
    private static void visibles(View raiz, int visible, int... ids) {
        for (int id : ids)
            assertEquals(visible, raiz.findViewById(id).getVisibility());
    }

    /** The sound box switches "Sonido" off and on again, with its image. */
    private static void sonido(View raiz) {
        CheckBox caja = raiz.findViewById(R.id.cbSonido);
        ImageView imagen = raiz.findViewById(R.id.iSonido);
        // The rounds expect true, false, true: the box starts checked because Sonido defaults to
        // true, and the click ending each round flips it, so both directions are tested and the
        // last click leaves it off.
        for (boolean sonido : new boolean[]{true, false, true}) {
            assertEquals(sonido, caja.isChecked());
            assertEquals(sonido, Global.prefs.getBoolean("Sonido", true));
            // getCreatedFromResId gives the drawable resource the image was last set from, so the
            // picture must follow the box.
            assertEquals(sonido ? R.drawable.sonido_up : R.drawable.sonido_down,
                    shadowOf(imagen.getDrawable()).getCreatedFromResId());
            caja.performClick();
        }
    }

    /** Config: sound, version in the title, Reproducir plays the video, Back stops it and stays. */
    @Test
    public void config() {
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        View raiz = config.getWindow().getDecorView();
        sonido(raiz);
        assertEquals("Juego de la Biblia (1.0)", ((TextView) raiz.findViewById(R.id.textView)).getText().toString());
        raiz.findViewById(R.id.botonVideo).performClick();
        visibles(raiz, View.VISIBLE, R.id.videoView);
        visibles(raiz, View.INVISIBLE, R.id.botonVideo);
        config.onBackPressed();
        visibles(raiz, View.VISIBLE, R.id.botonVideo);
        visibles(raiz, View.INVISIBLE, R.id.videoView);
        assertFalse(config.isFinishing());
    }

    /** The main screen's Ajustes button shows ConfigFragment: sound, version, the video with its stop button. */
    @Test
    public void ajustesDelInicio() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btnAjustes).performClick();
        // Idling the main looper runs the work the click posted, such as the fragment transaction,
        // before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = main.findViewById(R.id.fragmento);
        sonido(raiz);
        assertEquals("1.0", ((TextView) raiz.findViewById(R.id.version)).getText().toString());
        raiz.findViewById(R.id.botonVideo).performClick();
        visibles(raiz, View.VISIBLE, R.id.videoView, R.id.botonStop);
        visibles(raiz, View.INVISIBLE, R.id.botonVideo);
        raiz.findViewById(R.id.botonStop).performClick();
        visibles(raiz, View.INVISIBLE, R.id.videoView, R.id.botonStop);
        visibles(raiz, View.VISIBLE, R.id.botonVideo);
    }

    /** Video: Reproducir plays, Salir closes. */
    @Test
    public void video() {
        Video video = Robolectric.buildActivity(Video.class).setup().get();
        video.botonVideo.performClick();
        assertEquals(View.VISIBLE, video.videoView.getVisibility());
        assertEquals(View.INVISIBLE, video.botonVideo.getVisibility());
        ((ViewGroup) video.videoView.getParent()).getChildAt(2).performClick();
        assertTrue(video.isFinishing());
    }
}
