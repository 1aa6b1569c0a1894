/*
 * Click handler for an answer cell of the letters game. While a word is being played, it sends the
 * cell's letter back to the pool button that letter came from and empties the cell.
 */
package app.quiz;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import dama.android.juegodelabiblia.Letras;

public class ReturnLetterListener implements View.OnClickListener {

    public final Button cell;
    public final Letras game;

    public ReturnLetterListener(Letras letras, Button button) {
        this.game = letras;
        this.cell = button;
    }

    @Override
    public void onClick(View view) {
        Letras letras = this.game;
        Button button = this.cell;
        if (letras.playing) {
            // The tag is the pool index that placeLetter stored when the letter came in;
            // loadQuestion resets it to 0 for every new word.
            int index = Integer.parseInt(button.getTag().toString());
            String letter = button.getText().toString();
            Button target = letras.findViewById(letras.letterButtonIds[index]);
            // Blue cells hold the letters type 4 gives and must stay put; an empty cell has
            // nothing to return.
            if (((ColorDrawable) button.getBackground()).getColor() != Letras.AZUL && button.getText().toString().length() == 1) {
                target.setText(letter);
                button.setText("");
            }
        }
    }
}
