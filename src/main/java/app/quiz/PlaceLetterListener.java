/*
 * Click handler for a pool letter of the letters game. It hands the tapped label to
 * Letras.placeLetter with index -1, so the letter goes into the first empty answer cell.
 */
package app.quiz;

import android.view.View;
import android.widget.TextView;

import dama.android.juegodelabiblia.Letras;

public class PlaceLetterListener implements View.OnClickListener {

    public final Letras game;
    public final TextView label;

    public PlaceLetterListener(Letras letras, TextView textView) {
        this.game = letras;
        this.label = textView;
    }

    @Override
    public void onClick(View view) {
        this.game.placeLetter(this.label, -1);
    }
}
