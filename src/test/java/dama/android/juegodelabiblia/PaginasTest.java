/*
 * Tests of the paged book list on ActivityMain. abrir builds the activity and returns its
 * ViewPager, tocar taps a view and reads any Snackbar, and libro taps the first view under the
 * pager whose text contains a book name and returns the activity that tap started.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The book pages of ActivityMain: PageSlideFragment and BookButtonsAdapter. */
public class PaginasTest extends JuegoTest {

    private Activity main;

    private ViewPager abrir() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling lets the pager lay out its pages and restore the saved page.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.slideViewPager);
    }

    /** Taps the view and gives the Snackbar's text, null when none shows. */
    private String tocar(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private Intent libro(String nombre) {
        ArrayList<View> botones = new ArrayList<>();
        // findViewsWithText matches text case-insensitively by containment, so the first match is
        // the one tapped.
        main.findViewById(R.id.slideViewPager).findViewsWithText(botones, nombre, View.FIND_VIEWS_WITH_TEXT);
        botones.get(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void botonDeLibroAbreGenesis() {
        abrir();
        // ViewPager keeps only pages near the current one, so the pager is moved forward before
        // MATEO is searched; MALAQUÍAS is found from the same position.
        for (int p = 0; p < 5; p++) tocar(main.findViewById(R.id.next));
        Intent i = libro("MATEO");
        assertEquals(Genesis.class.getName(), i.getComponent().getClassName());
        assertEquals("MATEO", i.getStringExtra("Libro"));
        assertEquals("mateo", i.getStringExtra("Nivel"));
        assertEquals(28, i.getIntExtra("Capitulos", 0));
        assertEquals("Nuevo Testamento", i.getStringExtra("Testamento"));
        assertEquals(40, i.getIntExtra("numeroLibro", 0));
        assertEquals("Antiguo Testamento", libro("MALAQUÍAS").getStringExtra("Testamento"));
    }

    @Test
    public void avisosEnLosBordesYPaginaRecordada() {
        abrir();
        assertEquals("Esta es la primera página", tocar(main.findViewById(R.id.back)));
        for (int p = 0; p < 7; p++) tocar(main.findViewById(R.id.next));
        // The current page is saved under paginaActual, and a new ActivityMain opens on it.
        assertEquals(7, Global.prefs.getInt("paginaActual", 0));
        assertEquals(7, abrir().getCurrentItem());
        // After seven moves the pager sits on the last page, so next only shows the notice.
        assertEquals("Esta es la última página", tocar(main.findViewById(R.id.next)));
    }
}
