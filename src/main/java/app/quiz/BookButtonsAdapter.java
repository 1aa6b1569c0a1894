/*
 * Feeds a pager with pages of book buttons. Each page index picks one row of two parallel grids:
 * bookImages supplies button backgrounds and chapterIds supplies the number each button stands
 * for. instantiateItem builds a three-column GridLayout for that row, skips slots whose id is 0,
 * adds the page to the container and returns the page itself as its key. isViewFromObject compares
 * that key by identity, and destroyItem removes it. Both grids must keep the same shape, because
 * the loop takes its bound from bookImages but reads chapterIds at the same indices.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.viewpager.widget.PagerAdapter;

import dama.android.juegodelabiblia.Genesis;
import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.R;

public class BookButtonsAdapter extends PagerAdapter {

    public final Context context;
    /**
     * Background drawables, indexed by page and then by slot: eight rows of nine. The 0 entries in
     * the fifth row line up with 0 ids in chapterIds, so they are never passed to
     * setBackgroundResource.
     */
    public final int[][] bookImages = new int[][]{
            {
                R.drawable.genesis_btn,
                R.drawable.exodo_btn,
                R.drawable.levitico_btn,
                R.drawable.numeros_btn,
                R.drawable.deuteronomio_btn,
                R.drawable.josue_btn,
                R.drawable.jueces_btn,
                R.drawable.rut_btn,
                R.drawable.samuel1_btn
            },
            {
                R.drawable.samuel2_btn,
                R.drawable.reyes1_btn,
                R.drawable.reyes2_btn,
                R.drawable.cronicas1_btn,
                R.drawable.cronicas2_btn,
                R.drawable.esdras_btn,
                R.drawable.nehemias_btn,
                R.drawable.ester_btn,
                R.drawable.job_btn
            },
            {
                R.drawable.salmos_btn,
                R.drawable.proverbios_btn,
                R.drawable.eclesiastes_btn,
                R.drawable.cantares_btn,
                R.drawable.isaias_btn,
                R.drawable.jeremias_btn,
                R.drawable.lamentaciones_btn,
                R.drawable.ezequiel_btn,
                R.drawable.daniel_btn
            },
            {
                R.drawable.oseas_btn,
                R.drawable.joel_btn,
                R.drawable.amos_btn,
                R.drawable.abdias_btn,
                R.drawable.jonas_btn,
                R.drawable.miqueas_btn,
                R.drawable.nahum_btn,
                R.drawable.habacuc_btn,
                R.drawable.sofonias_btn
            },
            {
                R.drawable.hageo_btn,
                R.drawable.zacarias_btn,
                R.drawable.malaquias_btn,
                0,
                0,
                0,
                0,
                0,
                0
            },
            {
                R.drawable.mateo_btn,
                R.drawable.marcos_btn,
                R.drawable.lucas_btn,
                R.drawable.juan_btn,
                R.drawable.hechos_btn,
                R.drawable.romanos_btn,
                R.drawable.corintios1_btn,
                R.drawable.corintios2_btn,
                R.drawable.galatas_btn
            },
            {
                    R.drawable.efesios_btn,
                    R.drawable.filipenses_btn,
                    R.drawable.colosenses_btn,
                    R.drawable.tesalonicenses1_btn,
                    R.drawable.tesalonicenses2_btn,
                    R.drawable.timoteo1_btn,
                    R.drawable.timoteo2_btn,
                    R.drawable.tito_btn,
                    R.drawable.filemon_btn
            },

            {
                R.drawable.hebreos_btn,
                R.drawable.santiago_btn,
                R.drawable.pedro1_btn,
                R.drawable.pedro2_btn,
                R.drawable.juan1_btn,
                R.drawable.juan2_btn,
                R.drawable.juan3_btn,
                R.drawable.judas_btn,
                R.drawable.apocalipsis_btn
            }
    };
    /**
     * The number each slot passes on as libro. It indexes Global.niveles and Global.capitulosLibro
     * and goes to Global.nombreLibro. The values run from 1 to 66 in row order, so row 5
     * (zero-based), slot 0 holds 40. An id of 0 marks an empty slot.
     */
    public final int[][] chapterIds = new int[][]{
            {1, 2, 3, 4, 5, 6, 7, 8, 9},
            {10, 11, 12, 13, 14, 15, 16, 17, 18},
            {19, 20, 21, 22, 23, 24, 25, 26, 27},
            {28, 29, 30, 31, 32, 33, 34, 35, 36},
            {37, 38, 39, 0, 0, 0, 0, 0, 0},
            {40, 41, 42, 43, 44, 45, 46, 47, 48},
            {49, 50, 51, 52, 53, 54, 55, 56, 57},
            {58, 59, 60, 61, 62, 63, 64, 65, 66}
    };


    /**
     * The context is used both to build every view and to start the activity when a button is
     * tapped.
     */
    public BookButtonsAdapter(Context context) {
        this.context = context;
    }

    /** One page per row of the grids. */
    @Override
    public int getCount() {
        return bookImages.length;
    }

    /**
     * Identity comparison is enough because instantiateItem returns the same GridLayout it added
     * to the container.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** A page holds the row's book buttons, three a line; a tap opens that book's chapters. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout page = new GridLayout(context);
        page.setColumnCount(3);
        for (int i = 0; i < bookImages[position].length; i++) {
            final int libro = chapterIds[position][i];
            // Empty slots add no button and leave no gap. The page at position 4 therefore holds
            // only three buttons, filling a single line of three.
            if (libro == 0) continue;
            Button button = new Button(context);
            button.setBackgroundResource(bookImages[position][i]);
            button.setText(Global.nombreLibro(libro));
            button.setTextColor(Color.WHITE);
            // Both specs carry weight 1 and the width is set to 0, so the three buttons in a line
            // share the row width equally instead of sizing to their text. The margins are in
            // pixels, not dp.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.setMargins(8, 8, 8, 8);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // libro is final and captured separately for each button, so every listener
                    // sends its own id. The Global lookups for name, level and chapter count
                    // happen at tap time, not when the page is built.
                    Intent intent = new Intent(context, Genesis.class);
                    intent.putExtra("Libro", Global.nombreLibro(libro));
                    intent.putExtra("Nivel", Global.niveles[libro]);
                    intent.putExtra("Capitulos", Global.capitulosLibro[libro]);
                    // Ids 1 to 39 get the first label and 40 onward get the second, so 39 gives
                    // Antiguo Testamento and 40 gives Nuevo Testamento.
                    intent.putExtra("Testamento", libro <= 39 ? "Antiguo Testamento" : "Nuevo Testamento");
                    intent.putExtra("numeroLibro", libro);
                    context.startActivity(intent);
                }
            });
            page.addView(button, params);
        }
        // The page has to be attached to the container here, because the pager only receives the
        // returned key. destroyItem undoes exactly this addView.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
