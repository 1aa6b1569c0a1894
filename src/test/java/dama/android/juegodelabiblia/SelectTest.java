/*
 * Robolectric tests of the multiple-choice quiz screen, Select. abrir builds it from the chapter
 * intent, and responder taps a right or wrong answer by comparing each button's tag with
 * correctAnswer. The tests check the right/wrong counters, the clock running out, the released
 * sound, and the saved progress in Global.prefs and WorkManager. They also check the intent or
 * book change that follows a finished chapter.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.work.impl.WorkManagerImpl;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SelectTest extends JuegoTest {

    /** Starts the quiz with the intent Genesis gives. */
    private Select abrir(String nivel, String libro, int capitulo, int capitulos, int numero) {
        actualizar();
        Intent intent = new Intent("dama.android.JuegodelaBiblia.Select").putExtra("Nivel", nivel).putExtra("Libro", libro)
                .putExtra("Tipo", 2).putExtra("Capitulo", capitulo).putExtra("cantidadCapitulos", capitulos)
                .putExtra("Testamento", "Antiguo").putExtra("numeroLibro", numero).putExtra("fromGenesis", 1);
        return Robolectric.buildActivity(Select.class, intent).setup().get();
    }

    /** Taps the answer button whose tag is (or is not) the right answer. */
    private void responder(Select s, boolean bien) {
        // Taps only the first button whose tag match equals bien. If none qualifies, nothing is
        // tapped and the test's later counts catch it.
        for (Button b : new Button[]{s.answer1Button, s.answer2Button, s.answer3Button}) {
            if (b.getTag().equals(s.correctAnswer) == bien) {
                b.performClick();
                return;
            }
        }
    }

    @Test
    public void cuentaAciertosYFallosSinMayusculasNiAcentos() {
        Select s = abrir("genesis", "GÉNESIS", 1, 50, 1);
        assertFalse(s.answering);
        s.startButton.performClick();
        responder(s, true);
        // These lowercase, unaccented tags must still count as the right answers to questions 2
        // and 3, so the tally ends at 3 right (one responder, two forced) and 1 wrong.
        s.answer1Button.setTag("sea la luz");
        s.answer1Button.performClick();
        s.answer2Button.setTag("el cuarto dia");
        s.answer2Button.performClick();
        responder(s, false);
        assertEquals("3", s.correctCountText.getText().toString());
        assertEquals("1", s.incorrectCountText.getText().toString());
    }

    @Test
    public void completaElCapituloYAbreElSiguientePorSuTipo() throws Exception {
        Select s = abrir("genesis", "GÉNESIS", 1, 50, 1);
        s.startButton.performClick();
        // Five right answers finish chapter 1: the highest chapter becomes 2 and a record upload
        // is queued.
        for (int i = 0; i < 5; i++) responder(s, true);
        assertEquals(2, Global.prefs.getInt("maxCapitulo", 0));
        assertFalse(WorkManagerImpl.getInstance(context).getWorkInfosByTag("Dama.android.juegodelabiblia.updateRecordWrk").get().isEmpty());
        assertEquals(View.VISIBLE, s.nextButton.getVisibility());
        s.nextButton.performClick();
        // Next opens chapter 2 in the activity its question type selects, here Letras, and
        // finishes this one.
        Intent letras = shadowOf(s).getNextStartedActivity();
        assertEquals("dama.android.JuegodelaBiblia.Letras", letras.getAction());
        assertEquals(2, letras.getIntExtra("Capitulo", 0));
        assertTrue(s.isFinishing());
    }

    @Test
    public void sinTiempoNoSeCompleta() {
        Select s = abrir("genesis", "GÉNESIS", 1, 50, 1);
        s.startButton.performClick();
        responder(s, true);
        // After one right answer, idling 61 seconds lets the clock run out: the round fails, Start
        // reappears and maxCapitulo stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(s.questionText.getText().toString().contains("No pudiste Completar"));
        assertEquals(View.VISIBLE, s.startButton.getVisibility());
        assertEquals(0, Global.prefs.getInt("maxCapitulo", 0));
    }

    /** Missing the last question ends the round at once: the clock stops and no sound is left unreleased. */
    @Test
    public void fallarLaUltimaDetieneElReloj() {
        Select s = abrir("genesis", "GÉNESIS", 1, 50, 1);
        s.startButton.performClick();
        responder(s, false);
        // Holds the first answer's sound player, which must be in END state, released, once the
        // round is over.
        MediaPlayer primero = s.mp;
        while (s.answering) responder(s, false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(primero).getState());
        assertTrue(s.questionText.getText().toString().contains("No pudiste Completar"));
        String reloj = s.timerText.getText().toString();
        // If the clock were still running, its text would change over these 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(reloj, s.timerText.getText().toString());
    }

    @Test
    public void capituloSinPreguntasMuestraProximo() {
        // Genesis 7 offers no questions, so the next-chapter image shows and Start stays hidden.
        Select s = abrir("genesis", "GÉNESIS", 7, 50, 1);
        assertEquals(View.VISIBLE, s.nextImage.getVisibility());
        assertEquals(View.INVISIBLE, s.startButton.getVisibility());
    }

    @Test
    public void finalDelLibroAvanzaAlSiguiente() {
        // Ruth is book 8 and chapter 4 is its last. Two right answers end it, setting finalLibro
        // and offering 1 SAMUEL; taking that sets avanzarLibro and finishes the screen.
        Select s = abrir("rut", "RUT", 4, 4, 8);
        responder(s, true);
        responder(s, true);
        assertTrue(Global.prefs.getBoolean("finalLibro", false));
        assertEquals(View.VISIBLE, s.selectButton.getVisibility());
        assertEquals("1 SAMUEL", s.nextBookButton.getText().toString());
        s.nextBookButton.performClick();
        assertTrue(Global.prefs.getBoolean("avanzarLibro", false));
        assertTrue(s.isFinishing());
    }
}
