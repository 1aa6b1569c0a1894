/*
 * Tests of the Genesis activity, which shows one book's chapter buttons with a lock over each
 * chapter not yet reached. abrir stores the progress and starts the activity with the book's
 * extras, capitulo finds a chapter button by its number tag, candado reads that chapter's lock
 * visibility and tocar taps and reads any Snackbar. The checks cover the locks, the game each
 * chapter starts, moving to the next book and the wait while updating.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The chapter grid of a book. */
public class GenesisTest extends JuegoTest {

    /**
     * Set by abrir; every helper reads the activity opened last.
     */
    private Genesis g;

    /** Opens book n with the extras BookButtonsAdapter gives, progress at max. */
    private void abrir(int n, int max) {
        Global.prefs.edit().putInt("maxCapitulo", max).commit();
        // Same extras as the book buttons give; books 1 to 39 are Antiguo Testamento, 40 and up
        // Nuevo Testamento.
        Intent i = new Intent(context, Genesis.class).putExtra("Libro", Global.nombreLibro(n))
                .putExtra("Nivel", Global.niveles[n]).putExtra("Capitulos", Global.capitulosLibro[n])
                .putExtra("Testamento", n <= 39 ? "Antiguo Testamento" : "Nuevo Testamento").putExtra("numeroLibro", n);
        g = Robolectric.buildActivity(Genesis.class, i).create().start().resume().get();
    }

    private TextView capitulo(int c) {
        // Chapter buttons carry their number as a string tag, so chapter 5 is found by the tag
        // "5".
        return g.getWindow().getDecorView().findViewWithTag(String.valueOf(c));
    }

    private int candado(int c) {
        // candados maps a chapter number to the id of its lock view.
        return g.findViewById(g.candados[c]).getVisibility();
    }

    /** Taps the view and gives the Snackbar's text, null when none shows. */
    private String tocar(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = g.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void candadosYJuegoSegunElTipo() {
        actualizar();
        // Progress 4 opens chapters 1 to 4 of Génesis: lock 4 is hidden and lock 5 shown.
        abrir(1, 4);
        assertEquals(View.INVISIBLE, candado(4));
        assertEquals(View.VISIBLE, candado(5));
        assertEquals("Para jugar el Capítulo 5 primero debes pasar los capítulos anteriores", tocar(capitulo(5)));
        assertNull(shadowOf(g).getNextStartedActivity());
        // Génesis chapters 1 to 4 have game types 2, 1, 4, 3: type 2 starts Select, types 1 and 4
        // Letras, type 3 Puzzle.
        String[] juegos = {"Select", "Letras", "Letras", "Puzzle"};
        for (int c = 1; c <= 4; c++) {
            capitulo(c).performClick();
            Intent i = shadowOf(g).getNextStartedActivity();
            assertEquals("dama.android.JuegodelaBiblia." + juegos[c - 1], i.getAction());
            assertEquals(new int[]{2, 1, 4, 3}[c - 1], i.getIntExtra("Tipo", 0));
            assertEquals(c, i.getIntExtra("Capitulo", 0));
            assertEquals("genesis", i.getStringExtra("Nivel"));
            assertEquals("GÉNESIS", i.getStringExtra("Libro"));
            assertEquals(50, i.getIntExtra("cantidadCapitulos", 0));
            assertEquals("Antiguo Testamento", i.getStringExtra("Testamento"));
            assertEquals(1, i.getIntExtra("numeroLibro", 0));
            assertEquals(1, i.getIntExtra("fromGenesis", 0));
        }
    }

    @Test
    public void siguienteLibroTrasSuPrimerCapitulo() {
        // Progress 50 ends at Génesis's last chapter, so Éxodo, whose first chapter is 51, stays
        // locked until progress reaches 51.
        abrir(1, 50);
        assertEquals("Para jugar ÉXODO primero debes pasar GÉNESIS", tocar(g.findViewById(R.id.btnSiguiente)));
        Global.prefs.edit().putInt("maxCapitulo", 51).commit();
        g.findViewById(R.id.btnSiguiente).performClick();
        assertEquals("ÉXODO", ((TextView) g.findViewById(R.id.testamento)).getText().toString());
        // In Éxodo, progress 51 opens only chapter 1, so lock 2 shows.
        assertEquals(View.VISIBLE, candado(2));
        capitulo(1).performClick();
        assertEquals("exodo", shadowOf(g).getNextStartedActivity().getStringExtra("Nivel"));
    }

    @Test
    public void esperaMientrasSeActualiza() {
        abrir(1, 1);
        // An update in progress blocks even a chapter that is already open.
        Global.actualizando = true;
        assertEquals("La aplicación se está actualizando, por favor espere...", tocar(capitulo(1)));
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    /** Every book's grid: a button per chapter (tag and text its number) and its locks. */
    @Test
    public void cadaLibroConSusCandados() {
        for (int n = 1; n <= 66; n++) {
            // Progress primerCapitulo(n)+1 opens chapters 1 and 2 of book n; for Éxodo, 51 + 1 =
            // 52 is its chapter 2.
            abrir(n, Global.primerCapitulo(n) + 1);
            int ultimo = Global.capitulosLibro[n];
            for (int c = 1; c <= ultimo; c++) {
                assertEquals(n + ":" + c, String.valueOf(c), capitulo(c).getText().toString());
                // Lock 1 is not checked; lock 2 must be hidden and every lock from 3 on shown.
                if (c > 1) assertEquals(n + ":" + c, c > 2 ? View.VISIBLE : View.INVISIBLE, candado(c));
            }
            // min(2, ultimo) taps chapter 2, or chapter 1 in a book with a single chapter.
            capitulo(Math.min(2, ultimo)).performClick();
            assertEquals(Math.min(2, ultimo), shadowOf(g).getNextStartedActivity().getIntExtra("Capitulo", 0));
        }
    }
}
