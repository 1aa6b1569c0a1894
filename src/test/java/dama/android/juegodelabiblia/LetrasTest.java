/*
 * Tests of the Letras word game. abrir loads the questions, opens a chapter of Génesis with the
 * given game type and presses start; the tests then spell answers by tapping letter buttons and
 * check progress in maxCapitulo and how letters move between the pool and the cells.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LetrasTest extends JuegoTest {

    /** Starts the letters game with the intent Genesis gives, and Iniciar. */
    private Letras abrir(int capitulo, int tipo) {
        actualizar();
        Intent intent = new Intent("dama.android.JuegodelaBiblia.Letras").putExtra("Nivel", "genesis").putExtra("Libro", "GÉNESIS")
                .putExtra("Tipo", tipo).putExtra("Capitulo", capitulo).putExtra("cantidadCapitulos", 50)
                .putExtra("Testamento", "Antiguo").putExtra("numeroLibro", 1).putExtra("fromGenesis", 1);
        Letras l = Robolectric.buildActivity(Letras.class, intent).setup().get();
        l.startButton.performClick();
        return l;
    }

    /**
     * i is a position in the given id array, letterButtonIds or cellIds.
     */
    private Button boton(Letras l, int[] ids, int i) {
        return l.findViewById(ids[i]);
    }

    @Test
    public void tipo1ResueltoCompletaElCapitulo() {
        Letras l = abrir(2, 1);
        for (int p = 0; p < 3; p++) {
            // In each of three rounds, every letter of the current answer is tapped on the first
            // of the ten pool buttons showing it.
            for (char c : l.answer.toCharArray()) {
                for (int i = 0; i < 10; i++) {
                    if (boton(l, l.letterButtonIds, i).getText().toString().equals(String.valueOf(c))) {
                        boton(l, l.letterButtonIds, i).performClick();
                        break;
                    }
                }
            }
        }
        // Solving chapter 2 ends the game and raises progress to 3, the next chapter.
        assertFalse(l.playing);
        assertEquals(3, Global.prefs.getInt("maxCapitulo", 0));
    }

    @Test
    public void palabraErradaNoCuentaYLasLetrasVuelven() {
        Letras l = abrir(3, 4); // SERPIENTE: E, I and T given in blue
        Button azul = boton(l, l.cellIds, 1);
        String pregunta = l.questionText.getText().toString();
        // SERPIENTE has nine letters and three cells come filled, so six taps fill the rest with a
        // wrong word.
        for (int i = 0; i < 6; i++) boton(l, l.letterButtonIds, i).performClick(); // the pool's order is never the word's
        assertEquals(1, boton(l, l.cellIds, 8).length()); // every cell full
        assertEquals(pregunta, l.questionText.getText().toString());
        assertEquals(0, Global.prefs.getInt("maxCapitulo", 0));

        Button celda = boton(l, l.cellIds, 0);
        String letra = celda.getText().toString();
        // A filled cell's tag holds the index of the pool button its letter came from, which is
        // left empty.
        Button origen = boton(l, l.letterButtonIds, Integer.parseInt(celda.getTag().toString()));
        assertEquals("", origen.getText().toString());
        celda.performClick();
        assertEquals("", celda.getText().toString());
        assertEquals(letra, origen.getText().toString());
        // Tapping a given cell changes nothing: it keeps its E.
        azul.performClick();
        assertEquals("E", azul.getText().toString());
    }
}
