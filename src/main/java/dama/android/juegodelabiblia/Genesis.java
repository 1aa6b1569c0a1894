/*
 * Shows one book's chapter grid inside a fixed container, lets the player step to the previous or
 * next book, and starts a game activity for a tapped chapter. onCreate reads the book number and
 * details from the launching intent, inflates that book's layout from ids into the container and
 * labels the neighbour buttons. clickAnterior and clickSiguiente repeat the same swap for an
 * adjacent book. Progress is the shared preference "maxCapitulo", compared against
 * Global.primerCapitulo to gate books and chapters and to hide lock images in candados. onResume
 * reacts to flags a game leaves in the same preferences, either closing this screen or moving to
 * the next book.
 */
package dama.android.juegodelabiblia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.Random;

public class Genesis extends AppCompatActivity{

    public ConstraintLayout contenedor;
    public Button btnSiguiente;
    public Button btnAnterior;

    public String libro;
    public String nivel;
    public String testamento;
    public int capitulos;
    public int numeroLibro;
    public TextView titulolibro;
    public SharedPreferences preferences;

    /**
     * Lock image ids indexed by chapter number within the current book; entries 0 and 1 are never
     * read because candados starts at chapter 2, so chapter 1 never has a lock.
     */
    public final int[] candados ={ 0,1, R.id.candado2,R.id.candado3,R.id.candado4,R.id.candado5,R.id.candado6,R.id.candado7,R.id.candado8,R.id.candado9
            ,R.id.candado10,R.id.candado11,R.id.candado12,R.id.candado13,R.id.candado14,R.id.candado15,R.id.candado16,R.id.candado17,R.id.candado18,R.id.candado19
            ,R.id.candado20,R.id.candado21,R.id.candado22,R.id.candado23,R.id.candado24,R.id.candado25,R.id.candado26,R.id.candado27,R.id.candado28,R.id.candado29
            ,R.id.candado30,R.id.candado31,R.id.candado32,R.id.candado33,R.id.candado34,R.id.candado35,R.id.candado36,R.id.candado37,R.id.candado38,R.id.candado39
            ,R.id.candado40,R.id.candado41,R.id.candado42,R.id.candado43,R.id.candado44,R.id.candado45,R.id.candado46,R.id.candado47,R.id.candado48,R.id.candado49
            ,R.id.candado50,R.id.candado51,R.id.candado52,R.id.candado53,R.id.candado54,R.id.candado55,R.id.candado56,R.id.candado57,R.id.candado58,R.id.candado59
            ,R.id.candado60,R.id.candado61,R.id.candado62,R.id.candado63,R.id.candado64,R.id.candado65,R.id.candado66,R.id.candado67,R.id.candado68,R.id.candado69
            ,R.id.candado70,R.id.candado71,R.id.candado72,R.id.candado73,R.id.candado74,R.id.candado75,R.id.candado76,R.id.candado77,R.id.candado78,R.id.candado79
            ,R.id.candado80,R.id.candado81,R.id.candado82,R.id.candado83,R.id.candado84,R.id.candado85,R.id.candado86,R.id.candado87,R.id.candado88,R.id.candado89
            ,R.id.candado90,R.id.candado91,R.id.candado92,R.id.candado93,R.id.candado94,R.id.candado95,R.id.candado96,R.id.candado97,R.id.candado98,R.id.candado99
            ,R.id.candado100,R.id.candado101,R.id.candado102,R.id.candado103,R.id.candado104,R.id.candado105,R.id.candado106,R.id.candado107,R.id.candado108,R.id.candado109
            ,R.id.candado110,R.id.candado111,R.id.candado112,R.id.candado113,R.id.candado114,R.id.candado115,R.id.candado116,R.id.candado117,R.id.candado118,R.id.candado119
            ,R.id.candado120,R.id.candado121,R.id.candado122,R.id.candado123,R.id.candado124,R.id.candado125,R.id.candado126,R.id.candado127,R.id.candado128,R.id.candado129
            ,R.id.candado130,R.id.candado131,R.id.candado132,R.id.candado133,R.id.candado134,R.id.candado135,R.id.candado136,R.id.candado137,R.id.candado138,R.id.candado139
            ,R.id.candado140,R.id.candado141,R.id.candado142,R.id.candado143,R.id.candado144,R.id.candado145,R.id.candado146,R.id.candado147,R.id.candado148,R.id.candado149,R.id.candado150};

    /**
     * Book layouts indexed by numeroLibro, which runs 1 to 66; the leading 0 pads index 0 so the
     * book number can index the array directly.
     */
    public final int[] ids = {0,
            R.layout.genesis,
            R.layout.exodo,
            R.layout.levitico,
            R.layout.numeros,
            R.layout.deuteronomio,
            R.layout.josue,
            R.layout.jueces,
            R.layout.rut,
            R.layout.samuel1,
            R.layout.samuel2,
            R.layout.reyes1,
            R.layout.reyes2,
            R.layout.cronicas1,
            R.layout.cronicas2,
            R.layout.esdras,
            R.layout.nehemias,
            R.layout.ester,
            R.layout.job,
            R.layout.salmos,
            R.layout.proverbios,
            R.layout.eclesiastes,
            R.layout.cantares,
            R.layout.isaias,
            R.layout.jeremias,
            R.layout.lamentaciones,
            R.layout.ezequiel,
            R.layout.daniel,
            R.layout.oseas,
            R.layout.joel,
            R.layout.amos,
            R.layout.abdias,
            R.layout.jonas,
            R.layout.miqueas,
            R.layout.nahum,
            R.layout.habacuc,
            R.layout.sofonias,
            R.layout.hageo,
            R.layout.zacarias,
            R.layout.malaquias,
            R.layout.mateo,
            R.layout.marcos,
            R.layout.lucas,
            R.layout.juan,
            R.layout.hechos,
            R.layout.romanos,
            R.layout.corintios1,
            R.layout.corintios2,
            R.layout.galatas,
            R.layout.efesios,
            R.layout.filipenses,
            R.layout.colosenses,
            R.layout.tesalonicenses1,
            R.layout.tesalonicenses2,
            R.layout.timoteo1,
            R.layout.timoteo2,
            R.layout.tito,
            R.layout.filemon,
            R.layout.hebreos,
            R.layout.santiago,
            R.layout.pedro1,
            R.layout.pedro2,
            R.layout.juan1,
            R.layout.juan2,
            R.layout.juan3,
            R.layout.judas,
            R.layout.apocalipsis
        };



    /**
     * Going back needs no progress check, since an earlier book is always reachable once a later
     * one was.
     */
    public void clickAnterior(View v){
        numeroLibro--;
        libro = Global.nombreLibro(numeroLibro);
        nivel = Global.niveles[numeroLibro];
        capitulos = Global.capitulosLibro[numeroLibro];
        // For example, moving from book 2 to book 1 hides the previous button and labels the next
        // button with book 2's name.
        if (numeroLibro == 1) {btnAnterior.setVisibility(View.INVISIBLE);}
        else {btnAnterior.setText(Global.nombreLibro(numeroLibro-1));}
        if (numeroLibro == 66) {btnSiguiente.setVisibility(View.INVISIBLE);}
        else {btnSiguiente.setText(Global.nombreLibro(numeroLibro+1));}
        // The next button may have been hidden while on book 66, so stepping back must show it
        // again.
        if (btnSiguiente.getVisibility() == View.INVISIBLE ){btnSiguiente.setVisibility(View.VISIBLE);}

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The old book's view is removed first so the container holds one layout at a time;
        // inflate uses attachToRoot false and addView attaches it.
        if (contenedor != null ) {contenedor.removeAllViews();}
        View vista = layoutInflater.inflate(ids[numeroLibro], contenedor, false);
        contenedor.addView(vista);
        titulolibro.setText(Global.nombreLibro(numeroLibro));
        // Locks are recomputed because numeroLibro and capitulos just changed, and the freshly
        // inflated layout starts with every lock in its layout-defined state.
        candados();

    }

    public void clickSiguiente(View v){
        // Defaults to 1 when no progress has been stored yet.
        int maxcapitulo = preferences.getInt("maxCapitulo", 1);
        int capitulosprevios = Global.primerCapitulo(numeroLibro+1);
        // The next book opens only once maxCapitulo reaches its first chapter; if
        // Global.primerCapitulo(numeroLibro+1) returned 51, a stored 50 shows the message and 51
        // advances.
        if  (maxcapitulo < capitulosprevios) {
            Snackbar.make(v, "Para jugar " + Global.nombreLibro(numeroLibro+1) + " primero debes pasar " + Global.nombreLibro(numeroLibro), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            numeroLibro++;
            libro = Global.nombreLibro(numeroLibro);
            nivel = Global.niveles[numeroLibro];
            capitulos = Global.capitulosLibro[numeroLibro];
            if (numeroLibro == 1) {btnAnterior.setVisibility(View.INVISIBLE);}
            else {btnAnterior.setText(Global.nombreLibro(numeroLibro-1));}
            if (numeroLibro == 66) {btnSiguiente.setVisibility(View.INVISIBLE);}
            else {btnSiguiente.setText(Global.nombreLibro(numeroLibro+1));}

            // The previous button is hidden on book 1, so it is shown again after moving forward
            // from there.
            if (btnAnterior.getVisibility() == View.INVISIBLE ){btnAnterior.setVisibility(View.VISIBLE);}
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            if (contenedor != null ) {contenedor.removeAllViews();}
            View vista = layoutInflater.inflate(ids[numeroLibro], contenedor, false);
            contenedor.addView(vista);
            titulolibro.setText(libro);
            candados();
        }
    }

    /**
     * Chapter taps are refused while Global.actualizando is set.
     */
    public void clickCapitulo(View v){
        if (Global.actualizando){
            Snackbar.make(v, "La aplicación se está actualizando, por favor espere...", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {

            // The chapter number comes from the tapped view's tag, so every chapter view in the
            // book layouts needs a numeric tag or parseInt throws.
            int capitulo = Integer.parseInt(v.getTag().toString());
            Intent miintent = null;

            int maxcapitulo = preferences.getInt("maxCapitulo", 1);
            int capitulosprevios = Global.primerCapitulo(numeroLibro);

            // A chapter is playable when maxCapitulo+1 is at least its position counted from
            // primerCapitulo; with primerCapitulo 10 and maxCapitulo 12, chapter 3 passes (13 >=
            // 13) and chapter 4 is refused (13 < 14).
            if ((maxcapitulo + 1) < (capitulosprevios + capitulo)) {
                Snackbar.make(v, "Para jugar el Capítulo " + capitulo + " primero debes pasar los capítulos anteriores", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                // The seeded generator is used only when the game type resolves to 0.
                long semilla = System.nanoTime();
                Random aleatorio = new Random(semilla);
                int tipojuego;

                // Any exception from Global.tipoJuego is logged and the type falls back to 0,
                // which leads to a random pick below.
                try  { tipojuego = Global.tipoJuego(nivel, capitulo);
                } catch (Exception e) {
                    Global.registrarError(e.toString());
                    if (Global.actualizando) {tipojuego = 0;}
                    else {tipojuego = 0;}
                }

                // nextInt(3)+1 yields 1, 2 or 3, so a random pick is Letras, Select or Puzzle;
                // type 4 can only come from Global.tipoJuego.
                if (tipojuego==0) {tipojuego = aleatorio.nextInt(3) + 1;
                }
                // Types map to game actions; any other value leaves the intent null and nothing
                // starts.
                if (tipojuego==2) {
                    miintent = new Intent("dama.android.JuegodelaBiblia.Select");
                } else if ((tipojuego==1) || (tipojuego==4)) {
                    miintent = new Intent("dama.android.JuegodelaBiblia.Letras");
                } else if (tipojuego==3){
                    miintent = new Intent("dama.android.JuegodelaBiblia.Puzzle");
                }


                if (miintent != null) {
                    // The game receives everything it needs to play and record progress, plus
                    // fromGenesis marking that it was launched from this screen.
                    miintent.putExtra("Nivel", nivel);
                    miintent.putExtra("Libro", libro);
                    miintent.putExtra("Tipo", tipojuego);
                    miintent.putExtra("Capitulo", capitulo);
                    miintent.putExtra("cantidadCapitulos", capitulos);
                    miintent.putExtra("Testamento", testamento);
                    miintent.putExtra("numeroLibro", numeroLibro);
                    miintent.putExtra("fromGenesis", 1);
                    startActivity(miintent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        // The same "MyPref" store holds maxCapitulo and the finalLibro and avanzarLibro flags read
        // in onResume.
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The launching intent must carry these extras; a missing bundle makes the getString calls
        // throw.
        Bundle b = getIntent().getExtras();
        libro = b.getString("Libro");
        nivel = b.getString("Nivel");
        capitulos = b.getInt("Capitulos");
        testamento= b.getString("Testamento");
        numeroLibro = b.getInt("numeroLibro");
        this.setContentView(R.layout.contenedor);
        contenedor = findViewById(R.id.Contenedor);
        btnAnterior = findViewById(R.id.btnAnterior);
        btnSiguiente = findViewById(R.id.btnSiguiente);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // No removeAllViews here because the container was just created from R.layout.contenedor.
        View vista = layoutInflater.inflate(ids[numeroLibro], contenedor, false);
        contenedor.addView(vista);

        if (numeroLibro == 1) {btnAnterior.setVisibility(View.INVISIBLE);}
        else {btnAnterior.setText(Global.nombreLibro(numeroLibro-1));}
        if (numeroLibro == 66) {btnSiguiente.setVisibility(View.INVISIBLE);}
        else {btnSiguiente.setText(Global.nombreLibro(numeroLibro+1));}

        // The book title is shown in the view whose id is testamento.
        titulolibro = findViewById(R.id.testamento);
        titulolibro.setText(libro);
        candados();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on first display and every time a game activity returns, so locks are redrawn from
        // any progress it saved.
        Log.i("Juego de la Biblia - ", "onResume Genesis");
        candados();

        // The flag is cleared before finish so it does not fire again on a later resume.
        if (preferences.getBoolean("finalLibro", false)==true){
            preferences.edit().putBoolean("finalLibro", false).apply();
            finish();
        }

        // Cleared before advancing, and clickSiguiente still applies its unlock check, so the move
        // only happens if the saved progress allows it.
        if (preferences.getBoolean("avanzarLibro", false)==true){
            preferences.edit().putBoolean("avanzarLibro", false).apply();
            clickSiguiente(btnSiguiente);
        }

        super.onResume();
    }

    /**
     * Uses the same inequality as clickCapitulo, so a lock is hidden exactly when tapping that
     * chapter would start a game.
     */
    public final void candados(){//Método que dibuja los candados de acuerdo a lo que se ha jugado.
        int maxcapitulo = preferences.getInt("maxCapitulo", 1);
        int capitulosprevios = Global.primerCapitulo(numeroLibro);
        ImageView imgView;

        // Covers chapters 2 to capitulos and only ever hides locks, relying on each fresh
        // inflation to restore the rest.
        for (int i = 2; i <= capitulos; i++) {
            imgView = findViewById(candados[i]);
            if ((maxcapitulo + 1) >= (capitulosprevios + i)) {
                imgView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
