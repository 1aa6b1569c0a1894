/*
 * Robolectric tests of the word-puzzle screen, PuzzleActivity. Each test builds it for Genesis
 * chapter 4 through genesis4 and, after Iniciar, drives the letter grid, the hint button or the
 * back key. The checks read fields the activity exposes (respuesta, maxPistas, preguntaView), plus
 * what it leaves in Global.prefs and WorkManager. After each click that may post work, the main
 * looper is idled so queued callbacks run before the assertions.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.impl.WorkManagerImpl;

import com.tappx.sdk.android.TappxBanner;

import dama.android.juegodelabiblia.puzzle.PuzzleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PuzzleTest extends JuegoTest {

    private ActivityController<PuzzleActivity> genesis4() {
        actualizar();
        // Runs whatever is already queued on the main looper, so the activity is built from
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        // The extras name book 1, chapter 4 of 50, and the fromGenesis flag that the puzzle reads
        // from its launching intent.
        Intent intent = new Intent("dama.android.JuegodelaBiblia.Puzzle").putExtra("Nivel", "genesis")
                .putExtra("Libro", Global.nombreLibro(1)).putExtra("Capitulo", 4).putExtra("cantidadCapitulos", 50)
                .putExtra("Testamento", "Antiguo").putExtra("numeroLibro", 1).putExtra("fromGenesis", 1);
        // setup() takes the activity through create, start, resume and visible, so the caller gets
        // a fully shown screen.
        return Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
    }

    private static void iniciar(PuzzleActivity p) {
        p.findViewById(R.id.iniciar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Treats child index as adapter position, which holds only while the grid's first visible
     * position is 0.
     */
    private static String letra(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i)).getText().toString();
    }

    private static void tocar(GridView grid, int i) {
        // Fires the grid's item-click listener with the tile's view, passing the position as the
        // id too.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    /** Orders each scrambled word by swapping tiles (two taps each) until the chapter is done. */
    @Test
    public void ordenarLasPalabrasCompletaElCapitulo() throws Exception {
        PuzzleActivity p = genesis4().get();
        iniciar(p);
        GridView grid = p.findViewById(R.id.grid);
        // A view the grid recycles from another position does not stand in for this position's tile
        assertSame(grid.getAdapter().getItem(1), grid.getAdapter().getView(1, grid.getChildAt(0), grid));
        // A chapter holds three words: after each of the first two, Siguiente must appear and load
        // a different word, and after the third the chapter ends.
        for (int pregunta = 0; pregunta < 3; pregunta++) {
            String palabra = p.respuesta;
            for (int i = 0; i < palabra.length(); i++) {
                String c = palabra.substring(i, i + 1);
                // Places letters left to right: a wrong tile at i is swapped with the first later
                // tile j that holds the needed letter and is not already in its own right place,
                // so a swap never undoes a placed tile. Example: word ARCA, tiles RAAC; i=0 needs
                // A, j=1 (an A where R belongs) gives ARAC; i=2 needs C, j=3 gives ARCA.
                if (letra(grid, i).equals(c)) continue;
                int j = i + 1;
                while (!letra(grid, j).equals(c) || letra(grid, j).equals(palabra.substring(j, j + 1))) j++;
                String a = letra(grid, i);
                tocar(grid, i);
                tocar(grid, j);
                // Both tiles must have traded letters: the needed one now at i, the displaced one
                // at j.
                assertEquals(c, letra(grid, i));
                assertEquals(a, letra(grid, j));
            }
            if (pregunta < 2) {
                assertEquals(View.VISIBLE, p.findViewById(R.id.siguiente).getVisibility());
                p.findViewById(R.id.siguiente).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertNotEquals(palabra, p.respuesta);
            }
        }
        // Finishing chapter 4 shows the completion message, records 5 as the highest chapter
        // reached, and queues exactly one record upload under that tag.
        assertEquals("Felicidades \nCompletaste el capítulo", p.preguntaView.getText().toString());
        assertEquals(5, Global.prefs.getInt("maxCapitulo", 0));
        assertEquals(1, WorkManagerImpl.getInstance(context)
                .getWorkInfosByTag("Dama.android.juegodelabiblia.updateRecordWrk").get().size());
    }

    /** Each reward reveals one more letter of the word; after maxPistas the button stays hidden. */
    @Test
    public void cadaPistaMuestraUnaLetraMas() {
        PuzzleActivity p = genesis4().get();
        iniciar(p);
        View boton = p.findViewById(R.id.botonVideo);
        TextView pista = p.findViewById(R.id.txtReward);
        // Two hints per word, so the loop presses the button exactly until both are used.
        assertEquals(2, p.maxPistas);
        for (int n = 1; n <= 2; n++) {
            assertEquals(View.VISIBLE, boton.getVisibility());
            boton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Stripping brackets and spaces leaves one character per letter, '*' for hidden. After
            // the nth press, n letters are shown, each at its own position in respuesta.
            String letras = pista.getText().toString().replaceAll("[\\[\\] ]", "");
            assertEquals(p.respuesta.length(), letras.length());
            assertEquals(n, letras.replace("*", "").length());
            for (int i = 0; i < letras.length(); i++)
                assertTrue(letras.charAt(i) == '*' || letras.charAt(i) == p.respuesta.charAt(i));
        }
        // With both hints spent the button must not be visible; GONE and INVISIBLE both pass.
        assertNotEquals(View.VISIBLE, boton.getVisibility());
    }

    /** Back leaves at once before Iniciar; during a chapter it asks, Cancelar stays, Salir leaves; the banner is released. */
    @Test
    public void atrasPreguntaDuranteElCapitulo() {
        PuzzleActivity p = genesis4().get();
        // Before Iniciar no dialog is asked for: back finishes the activity at once.
        p.onBackPressed();
        assertTrue(p.isFinishing());

        // A second activity, kept with its controller so its lifecycle can be run down to destroy
        // at the end.
        ActivityController<PuzzleActivity> controlador = genesis4();
        p = controlador.get();
        // The ad container's first child must be a TappxBanner that is already visible after
        // setup.
        View banner = ((ViewGroup) p.findViewById(R.id.view)).getChildAt(0);
        assertTrue(banner instanceof TappxBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        iniciar(p);
        p.onBackPressed();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelar (the negative button) closes the dialog and leaves the activity running.
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogo.isShowing());
        assertFalse(p.isFinishing());
        p.onBackPressed();
        dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Salir", dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isFinishing());
        // Destroying the activity must release the banner, which leaves it GONE.
        controlador.pause().stop().destroy();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
