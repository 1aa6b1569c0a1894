/*
 * Unit tests of Global's static helpers: chapter numbering across the whole Bible, date comparison
 * and reading a chapter's questions from the bank that actualizar loads from the local server's
 * question file.
 */
package dama.android.juegodelabiblia;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules of Global that the screens and workers rest on. */
public class GlobalTest extends JuegoTest {

    @Test
    public void capitulosDeLosLibros() {
        // primerCapitulo gives the running number of a book's first chapter: Génesis has 50, so
        // Éxodo starts at 51.
        assertEquals(1, Global.primerCapitulo(1));
        assertEquals(51, Global.primerCapitulo(2));
        assertEquals(930, Global.primerCapitulo(40));
        assertEquals(1168, Global.primerCapitulo(66));
        // chapterName maps a running number back to book and chapter, and gives ERROR outside 1 to
        // 1189.
        assertEquals("GÉNESIS 1", Global.chapterName(1));
        assertEquals("GÉNESIS 50", Global.chapterName(50));
        assertEquals("ÉXODO 1", Global.chapterName(51));
        assertEquals("APOCALIPSIS 22", Global.chapterName(1189));
        assertEquals("ERROR", Global.chapterName(0));
        assertEquals("ERROR", Global.chapterName(1190));
    }

    @Test
    public void compararFechas() {
        // The result is 1 when the first date is the earlier one, the opposite sign from
        // compareTo.
        assertEquals(1, Global.compareDates("2026-01-31", "2026-02-01"));
        assertEquals(-1, Global.compareDates("2026-02-01", "2026-01-31"));
        assertEquals(0, Global.compareDates("2026-12-01", "2026-12-01"));
    }

    @Test
    public void preguntasDeUnCapitulo() throws Exception {
        actualizar();
        assertEquals(5, Global.cantidadPreguntas("genesis", 1));
        assertEquals(2, Global.cantidadPreguntas("exodo", 1));
        JSONArray p = Global.preguntas("genesis", 1);
        JSONObject primera = p.getJSONObject(0);
        assertEquals("¿Qué creó Dios en el principio?", primera.getString("PREGUNTA"));
        // RESPUESTA holds the options as one comma-separated string and CORRECTA the right one.
        assertEquals("Los cielos y la tierra,El sol y la luna,El hombre y la mujer", primera.getString("RESPUESTA"));
        assertEquals("Los cielos y la tierra", primera.getString("CORRECTA"));
        assertEquals("¿Qué vio Dios de todo lo que había hecho?", p.getJSONObject(4).getString("PREGUNTA"));
        assertEquals(5, p.length());
        assertEquals(2, Global.tipoJuego("genesis", 1));
        assertEquals(3, Global.tipoJuego("exodo", 2));
        // A chapter without questions gives a count of 0, an empty array and type 0 instead of an
        // exception.
        assertEquals(0, Global.cantidadPreguntas("genesis", 7));
        assertEquals(0, Global.preguntas("genesis", 7).length());
        assertEquals(0, Global.tipoJuego("genesis", 7));
    }
}
