/*
 * Runs a word-ordering puzzle: each question shows a prompt, and the letters of its answer are
 * shuffled into a row of tiles that the player swaps two at a time until they spell the answer.
 * onCreate reads the chapter from the Intent extras, loads up to five questions through Global,
 * and sets up the Tappx banner, the Google rewarded video that pays out letter hints, and Facebook
 * login and sharing. Iniciar resets the question index and calls Siguiente, which builds the tiles
 * for the next question. After the last question the tile click listener sets avanzando, so the
 * next Siguiente call moves to the following chapter instead, either staying here or launching
 * another game screen. The fields activo, pistasUsadas and posiciones are shared by the tile
 * listener, the reward callbacks and Siguiente, and the static prefs store progress under
 * "maxCapitulo".
 */
package dama.android.juegodelabiblia.puzzle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import app.puzzle.ui.ProfileRequestCallback;
import app.puzzle.ui.TileGridAdapter;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.tappx.sdk.android.TappxBanner;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.R;
import dama.android.juegodelabiblia.updateRecordWrk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

/**
 * The fields are public and shared by the anonymous listeners created in onCreate; prefs and
 * prefsEditor are static, and updateRecord reads prefs through the class name.
 */
public class PuzzleActivity extends AppCompatActivity {
    /**
     * Holds question objects, each read for its "PREGUNTA" prompt and its "CORRECTA" answer; it
     * stays null when Global.preguntas throws.
     */
    public JSONArray preguntas;
    public TextView contadorView, rewardText, preguntaView, videoText, libroView;
    public Random random;
    /**
     * preguntaIndex is -1 before the first question, because Siguiente increments it before
     * reading; totalPreguntas is at most five.
     */
    public int totalPreguntas, preguntaIndex, numeroLibro;
    /**
     * activo is true only while a word is being ordered; it gates tile taps, hints and ad loading.
     * iniciado makes onBackPressed ask before leaving. avanzando switches Siguiente from "next
     * question" to "next chapter".
     */
    public boolean activo, iniciado = false, avanzando;
    public Button iniciarButton, videoButton, siguienteButton, publishButton, siguienteCapButton, selectPuzzleButton;
    public long fbId;
    /**
     * posiciones holds the answer's indices as digits in shuffled order. For example, a
     * four-letter answer gives "0123", which may shuffle to "2013"; the first hint reveals index 2
     * and the second also reveals index 0.
     */
    public String respuesta, fbName, libro, nivel, testamento, posiciones = "", textoCompartir = "Acabo de responder";
    public ImageView imagenView, proximoImage;
    public GridView grid;
    /**
     * Holds the letter currently on each tile, indexed by the tile's tag; each swap updates it
     * together with the tile texts, and it is joined to test for a solution.
     */
    public String[] palabras;
    /**
     * hasSelection marks that one tile is highlighted and waiting for a second tap; posSeleccion
     * and selectedId record which tile that is.
     */
    public boolean hasSelection = false, sonido;
    public int posSeleccion;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Seeds the shared random, which shuffles posiciones and picks a random game type when
     * Global.tipoJuego returns 0.
     */
    public long seed = System.nanoTime();

    public static MediaPlayer player = new MediaPlayer();
    /**
     * maxPistas is set per question in Siguiente to 3 for answers of seven or more letters and 2
     * otherwise; pistasUsadas counts the rewards earned for the current question.
     */
    public int capitulo, cantidadCapitulos, maxPistas = 2, pistasUsadas = 0;
    /**
     * Tile i is given letterIds[i] as its view id, so the click listener can find the selected
     * tile again with findViewById(selectedId).
     */
    public static int[] letterIds = new int[]{R.id.letra11, R.id.letra2, R.id.letra3, R.id.letra4, R.id.letra5, R.id.letra6, R.id.letra7, R.id.letra8, R.id.letra9, R.id.letra10};

    public RewardedAd rewardedAd;
    public RewardedAdCallback rewardListener;
    public AdRequest adRequest;
    public TappxBanner bannerView;

    public CallbackManager callbackManager;
    public ConstraintLayout layoutPuzzle;
    public ProfilePictureView profileView;
    public TextView fbText;
    public String[] nameParts;
    public int selectedId;
    public AccessTokenTracker accessTokenTracker;


    /**
     * Main function of the Activity for initialization and load of elements
     *
     * @param savedInstanceState parameters from prior execution
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_activity);

        // The preferences and their editor are assigned to static fields, so every instance shares
        // the most recent ones.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        sonido = prefs.getBoolean("Sonido", true);

        // The field seed is taken once, when the instance is created.
        random = new Random(seed);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        imagenView = findViewById(R.id.imagen);
        proximoImage = findViewById(R.id.imgProximo);
        ImageView libroImage = findViewById(R.id.imgLibro);
        preguntaView = findViewById(R.id.textoPregunta);
        libroView = findViewById(R.id.libro);
        contadorView = findViewById(R.id.txtContador);
        iniciarButton = findViewById(R.id.iniciar);
        siguienteButton = findViewById(R.id.siguiente);
        videoText = findViewById(R.id.txtVideo);
        rewardText = findViewById(R.id.txtReward);
        videoButton = findViewById(R.id.botonVideo);
        // The static player is released and replaced with the success sound played on each solved word.
        if (player != null) player.release();
        player = MediaPlayer.create(this, R.raw.bien);
        siguienteButton.bringToFront();
        grid = findViewById(R.id.grid);
        // A first tap highlights a tile in orange. A second tap on the same tile clears the
        // highlight. A tap on any other tile swaps the two letters and then checks whether the
        // word is solved.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Taps do nothing between questions or after a solve, because activo is false
                // then.
                if (activo) {
                    final TextView v1 = (TextView) v;
                    if (hasSelection) {
                        // The tiles only ever get plain colour backgrounds, so the cast holds. The
                        // orange colour marks the tile that is already selected, which means this
                        // tap hit the same tile again.
                        if (((ColorDrawable) v1.getBackground()).getColor() == Color.parseColor("#FF9F2C")) {
                            v1.setBackgroundColor(Color.WHITE);
                            hasSelection = false;
                        } else {
                            TextView v2 = findViewById(selectedId);
                            String sTexto = v1.getText().toString();
                            v1.setText(v2.getText());
                            v2.setText(sTexto);
                            // Tags are the tile indices set in Siguiente, so pos1 and pos2 address
                            // the matching entries of palabras.
                            int pos1 = Integer.parseInt(v1.getTag().toString());
                            int pos2 = posSeleccion;
                            if (activo) {
                                String s = palabras[pos1];
                                palabras[pos1] = palabras[pos2];
                                palabras[pos2] = s;
                                // This local respuesta hides the field, which is why the answer is
                                // read below as PuzzleActivity.this.respuesta.
                                StringBuilder respuesta = new StringBuilder();
                                for (String letra : palabras) {
                                    respuesta.append(letra);
                                }
                                Global.log("isSolved - " + respuesta);
                                // palabras has exactly one single-character entry per letter of
                                // the answer, so the joined text can contain the answer only when
                                // it equals it.
                                if (respuesta.toString().contains(PuzzleActivity.this.respuesta)) {
                                    activo = false;
                                    videoText.setVisibility(View.INVISIBLE);
                                    videoButton.setVisibility(View.INVISIBLE);
                                    if (sonido)
                                        player.start();
                                    // The last question of the chapter was solved: the chapter
                                    // ends here instead of going on to another word.
                                    if (preguntaIndex + 1 == totalPreguntas) {
                                        // The Facebook panel is shown after chapter 1 and after
                                        // every sixth chapter, for example chapters 6, 12 and 18.
                                        if (capitulo == 1 || capitulo % 6 == 0)
                                            layoutPuzzle.setVisibility(View.VISIBLE);
                                        rewardText.setText("");
                                        grid.setVisibility(View.INVISIBLE);
                                        // More chapters remain in this book, so only the
                                        // next-chapter button is offered; otherwise the book is
                                        // finished.
                                        if (capitulo < cantidadCapitulos) {
                                            preguntaView.setText("Felicidades ".concat(nameParts[0]).concat("\nCompletaste el capítulo"));
                                            siguienteButton.setVisibility(View.VISIBLE);
                                        } else {
                                            preguntaView.setText("Felicidades ".concat(nameParts[0]).concat("\nCompletaste todos los capítulos de\n").concat(libro));
                                            // For book number 39 the message names the Old
                                            // Testament instead of the book.
                                            if (numeroLibro == 39)
                                                preguntaView.setText("Felicidades ".concat(nameParts[0]).concat("\nCompletaste el Antiguo Testamento"));
                                            // Stores the "finalLibro" flag, and the two buttons
                                            // below let the player either go back or move on to
                                            // the book named by Global.nombreLibro(numeroLibro +
                                            // 1).
                                            prefsEditor.putBoolean("finalLibro", true).apply();
                                            Global.log("Último Capítulo");
                                            selectPuzzleButton.setVisibility(View.VISIBLE);
                                            siguienteCapButton.setText(Global.nombreLibro(numeroLibro + 1));
                                            if (numeroLibro < 66) {
                                                siguienteCapButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // With avanzando set, the next Siguiente call moves to the
                                        // next chapter instead of the next question.
                                        avanzando = true;
                                        int maxCap = prefs.getInt("maxCapitulo", 1);
                                        // Converts the chapter within the book into a running
                                        // chapter number. For example, if Global.primerCapitulo
                                        // returns 51 and capitulo is 3, nCapitulo is 53, and
                                        // "maxCapitulo" becomes 54 when it was 53 or less.
                                        int nCapitulo = capitulo + Global.primerCapitulo(numeroLibro) - 1;
                                        Global.log("cap: " + nCapitulo + " maxCapitulo: " + maxCap);
                                        // The stored maximum only ever rises, so replaying an
                                        // earlier chapter does not lower it.
                                        if (nCapitulo >= maxCap)
                                            prefsEditor.putInt("maxCapitulo", nCapitulo + 1).apply();
                                        updateRecord();
                                        iniciado = false;
                                        // Moves on automatically after chapter 4 of the first
                                        // book, or in any later book, but not on multiples of six
                                        // (where the Facebook panel is shown) or on the book's
                                        // last chapter, where the player chooses with the buttons.
                                        if ((capitulo > 4 || numeroLibro > 1) && capitulo % 6 != 0 && capitulo != cantidadCapitulos)
                                            siguienteButton.performClick();
                                    } else {
                                        // Other questions remain: the next-question button is
                                        // shown, and under the same chapter and book rule as above
                                        // the click fires at once.
                                        siguienteButton.setVisibility(View.VISIBLE);
                                        imagenView.setVisibility(View.VISIBLE);
                                        imagenView.bringToFront();
                                        if (capitulo > 4 || numeroLibro > 1)
                                            siguienteButton.performClick();
                                    }
                                }
                            }
                            // Both highlights are cleared after every swap, whether or not it
                            // solved the word.
                            hasSelection = false;
                            v1.setBackgroundColor(Color.WHITE);
                            v2.setBackgroundColor(Color.WHITE);
                        }
                    } else {
                        // First tap: the orange background is what the branch above checks to
                        // detect a repeated tap on the same tile.
                        v1.setBackgroundColor(Color.parseColor("#FF9F2C"));
                        hasSelection = true;
                        selectedId = v1.getId();
                        posSeleccion = Integer.parseInt(v1.getTag().toString());
                    }
                }
            }
        });

        // The extras must be present: the caller passes the chapter, the book, its number and
        // chapter count, the level and the testament.
        Bundle extras = getIntent().getExtras();
        capitulo = extras.getInt("Capitulo");
        numeroLibro = extras.getInt("numeroLibro");
        libro = extras.getString("Libro");
        nivel = extras.getString("Nivel");
        cantidadCapitulos = extras.getInt("cantidadCapitulos");
        testamento = extras.getString("Testamento");

        //Instance the mobile ads
        ViewGroup mainLayout = findViewById(R.id.view);
        // The banner is added to the root layout and loaded at once; onDestroy releases it.
        bannerView = new TappxBanner(this, getString(R.string.tappxID));
        bannerView.setAdSize(TappxBanner.AdSize.SMART_BANNER);
        mainLayout.addView(bannerView);
        bannerView.loadAd();
        //Instance the reward video
        rewardedAd = new RewardedAd(this, getString(R.string.rewardUnit));
        // The listed device ids are registered as test devices with Mobile Ads before it is
        // initialized.
        List<String> testDevices = Arrays.asList("FB6CF76F5CA57DF242E15246E87C11DB", "B0FDDA164A29C50D41C31957937453A5", "8DAF0C67526773CD60BB97FBF6B587EF", "7803897AFA63F37462FD786DFDFB2BB4", "62C0D68077080F93828006B0E796E172", "267C570CEE99A125585DCC496B934CA8", "E8A9CBF8D0504EB051841E98A0A8DD8E");
        ArrayList<String> testDeviceIds = new ArrayList<>();
        if (testDevices != null) {
            testDeviceIds.addAll(testDevices);
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        MobileAds.initialize(this);
        adRequest = new AdRequest.Builder().build();
        loadRewardedVideo();
        // Passed to rewardedAd.show in reward. Opening and closing an ad both request a fresh one,
        // because a shown rewarded ad cannot be shown again.
        rewardListener = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                loadRewardedVideo();
            }

            @Override
            public void onRewardedAdOpened() {
                loadRewardedVideo();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Global.log("RewardedVideo Recompensa");
                videoText.setVisibility(View.INVISIBLE);
                videoButton.setVisibility(View.INVISIBLE);
                if (activo) {
                    // Starts with every letter masked as "*" so that only the revealed positions
                    // show letters.
                    int l = respuesta.length();
                    String[] letras = new String[l];
                    String[] palabra = new String[l];

                    for (int i = 0; i < l; i++) {
                        letras[i] = respuesta.substring(i, i + 1);
                        palabra[i] = "*";
                    }
                    Global.log("pos ".concat(posiciones));
                    // Reveal one more letter, in the shuffled order, per reward
                    for (int i = 0; i <= pistasUsadas; i++) {
                        int pos = Integer.parseInt(posiciones.substring(i, i + 1));
                        palabra[pos] = letras[pos];
                    }

                    // Arrays.toString gives "[*, O, *]", and removing the commas leaves "[* O *]"
                    // as the hint text.
                    String str = Arrays.toString(palabra).replace(",", "");
                    rewardText.setText(str);
                    pistasUsadas++;
                    // Once the hint limit is reached, the video offer stays hidden;
                    // loadRewardedVideo also refuses to show it while pistasUsadas ≥ maxPistas.
                    if (pistasUsadas >= maxPistas) {
                        videoText.setVisibility(View.INVISIBLE);
                        videoButton.setVisibility(View.INVISIBLE);
                    }
                }
                loadRewardedVideo();
                loadRewardedVideo();
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
            }
        };

        // A stored fb_id above 0 means a Facebook session was saved earlier, so the photo,
        // greeting and share button are restored.
        fbId = prefs.getLong("fb_id", 0);
        fbName = prefs.getString("fb_name", "No Name");
        profileView = findViewById(R.id.fb_foto);
        fbText = findViewById(R.id.txtFacebook);
        layoutPuzzle = findViewById(R.id.cLayout);
        publishButton = findViewById(R.id.fbPublish);
        // The default of one empty part keeps nameParts[0] usable in the greetings when nobody is
        // logged in.
        nameParts = new String[]{""};
        if (fbId > 0) {
            // Only the first word of the saved name is used in the greetings.
            nameParts = fbName.split(" ");
            profileView.setProfileId(String.valueOf(fbId));
            fbText.setText("Hola ".concat(nameParts[0]).concat("\ntu avance ha sido guardado"));
            publishButton.setVisibility(View.VISIBLE);
        }
        //Inicializa Facebook para compartir resultado
        callbackManager = new CallbackManagerImpl();
        LoginButton loginButton = findViewById(R.id.login_button);
        loginButton.setPermissions("public_profile");
        // After a successful login, the profile is requested asynchronously, and the response is
        // handed to ProfileRequestCallback together with this callback, which carries the
        // activity.
        loginButton.registerCallback(callbackManager, new FacebookLoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new ProfileRequestCallback(this));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(PuzzleActivity.this, "error al acceder a Facebook", Toast.LENGTH_SHORT).show();
                Global.log("Error al acceder a Facebook");
                Global.log(exception.toString());
            }
        });
        // On logout the current token becomes null: the saved Facebook data is overwritten, the
        // greeting and photo are reset, and sharing is hidden.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    fbText.setText(getString(R.string.conect_facebook));
                    fbId = 0L;
                    fbName = null;
                    nameParts = new String[]{""};
                    prefsEditor.putString("fb_name", fbName);
                    prefsEditor.putLong("expires_in", 1);
                    prefsEditor.putLong("fb_id", fbId);
                    prefsEditor.apply();
                    profileView.setProfileId("0");
                    publishButton.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Sharing needs a saved Facebook id, and it posts a link to the store page with a quote
        // naming the chapter just played.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fbId > 0) {
                    // Keeps the first character of the book name and lowercases the rest, so
                    // "GENESIS" becomes "Genesis".
                    String sLibro = libro.substring(0, 1).concat(libro.substring(1).toLowerCase());
                    textoCompartir = "Hola.\nAcabo de completar el capítulo ".concat(String.valueOf(capitulo)).concat(" de ").concat(sLibro).concat(" jugando Juego de la Biblia.\nQuién me Supera?");
                    ShareDialog shareDialog = new ShareDialog(PuzzleActivity.this);
                    // The dialog is shown only when the device can present link content; otherwise
                    // the tap does nothing.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent.Builder content = new ShareLinkContent.Builder();
                        content.setQuote(textoCompartir);
                        content.setContentUrl(Uri.parse(getString(R.string.url_store)));
                        shareDialog.show(content.build());
                    }
                }
            }
        });

        // Both end-of-book buttons stay hidden until the tile listener finishes the book's last
        // chapter.
        selectPuzzleButton = findViewById(R.id.selectPuzzle);
        selectPuzzleButton.setVisibility(View.INVISIBLE);
        siguienteCapButton = findViewById(R.id.btnSiguiente);
        siguienteCapButton.setVisibility(View.INVISIBLE);
        selectPuzzleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        siguienteCapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before closing this screen, the flags "avanzarLibro" (set) and "finalLibro"
                // (cleared) are written, so the choice is recorded in preferences.
                prefsEditor.putBoolean("avanzarLibro", true);
                prefsEditor.putBoolean("finalLibro", false);
                prefsEditor.apply();
                finish();
            }
        });

        libroView.setText(libro.concat(" ").concat(String.valueOf(capitulo)));
        // When Global.cantidadPreguntas returns 0 for this chapter, the proximo image is shown instead of the
        // game.
        if (Global.cantidadPreguntas(nivel, capitulo) == 0) {
            preguntaView.setVisibility(View.INVISIBLE);
            iniciarButton.setVisibility(View.INVISIBLE);
            proximoImage.bringToFront();
            proximoImage.setVisibility(View.VISIBLE);
        } else {
            try {
                // Loads this chapter's questions; a failure is only logged and leaves preguntas
                // null.
                preguntas = Global.preguntas(nivel, capitulo);
            } catch (Exception e) {
                e.printStackTrace();
                Global.log(e.toString());
            }
            iniciarButton.bringToFront();
            // Global.imagenLibro is indexed by the book number received in the extras.
            libroImage.setImageResource(Global.imagenLibro[numeroLibro]);
            // A chapter plays at most five questions, even when more are stored. A failed load
            // leaves preguntas null, which counts as zero questions.
            totalPreguntas = Math.min(preguntas != null ? preguntas.length() : 0, 5);
            preguntaView.setText(getString(R.string.ordenar));
        }
    }

    /** The login callback, holding this screen for ProfileRequestCallback. */
    public abstract class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        /**
         * Inside the anonymous subclass, this refers to the callback, so this field gives
         * ProfileRequestCallback access to the screen.
         */
        public final PuzzleActivity activity = PuzzleActivity.this;
    }

    /**
     * Called after a chapter is completed: it enqueues a one-time updateRecordWrk job through
     * WorkManager, then rewrites the greeting from the "maxCapitulo" value the tile listener has
     * just stored.
     */
    public void updateRecord() {
        OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(updateRecordWrk.class);
        workBuilder.addTag("Dama.android.juegodelabiblia.updateRecordWrk");
        OneTimeWorkRequest sWorkRequest = workBuilder.build();
        WorkManagerImpl.getInstance(Global.context).enqueue(sWorkRequest);
        // maxCapitulo − 1 is the furthest chapter completed. If Global.chapterName returns "ERROR", the
        // previous text is kept.
        String ultCap = Global.chapterName(PuzzleActivity.prefs.getInt("maxCapitulo", 1) - 1);
        if (!ultCap.equals("ERROR"))
            fbText.setText(nameParts[0].concat(", has jugado hasta").concat("\n").concat(ultCap));
    }

    /**
     * Button pressed to start finding words
     *
     * @param view Button pressed to start finding words
     *
     */
    public void Iniciar(View view) {
        // Returns early with a notice while Global.actualizando is set, so no chapter starts then.
        if (Global.actualizando) {
            Snackbar snackbar = Snackbar.make(view, "La aplicación se está actualizando, por favor espere...", Snackbar.LENGTH_LONG);
            snackbar.setAction("Action", null);
            snackbar.show();
            return;
        }
        // The rest of the method starts the chapter and hands off to Siguiente for the first
        // question.
        Global.log("Iniciar():inicio");
        iniciado = true;
        iniciarButton.setVisibility(View.INVISIBLE);
        contadorView.setVisibility(View.VISIBLE);
        grid.setVisibility(View.VISIBLE);
        // Siguiente increments before reading, so the first question read is index 0.
        preguntaIndex = -1;

        // Clearing avanzando makes Siguiente take the question branch, not the chapter-advance
        // branch.
        avanzando = false;
        Siguiente(siguienteButton);
        Global.log("Iniciar():fin");
    }

    /**
     * Continue the execution with the next word button is pressed
     *
     * @param view Button pressed to advance in the puzzle
     *
     */
    public void Siguiente(View view) {
        if (Global.actualizando) {
            Snackbar snackbar = Snackbar.make(view, "La aplicación se está actualizando, por favor espere...", Snackbar.LENGTH_LONG);
            snackbar.setAction("Action", null);
            snackbar.show();
            return;
        }
        if (avanzando) {
            Global.log("Puzzle:Avanzando");
            // The chapter number only changes here, and it feeds the text, question loading and
            // game type below.
            capitulo++;
            libroView.setText(libro.concat(" ").concat(String.valueOf(capitulo)));
            // The next chapter has no questions, so every game view is hidden and only the proximo
            // image remains.
            if (Global.cantidadPreguntas(nivel, capitulo) == 0) {
                preguntaView.setVisibility(View.INVISIBLE);
                iniciarButton.setVisibility(View.INVISIBLE);
                proximoImage.bringToFront();
                proximoImage.setVisibility(View.VISIBLE);
                contadorView.setVisibility(View.INVISIBLE);
                siguienteButton.setVisibility(View.INVISIBLE);
                layoutPuzzle.setVisibility(View.INVISIBLE);
                rewardText.setText("");
            } else {
                // A type of 0 means any game: nextInt(3) gives 0 to 2, so the choice is type 1, 2
                // or 3.
                int tipoPregunta = Global.tipoJuego(nivel, capitulo);
                if (tipoPregunta == 0)
                    tipoPregunta = random.nextInt(3) + 1;
                // Types 1 and 4 open the Letras screen, passing the type along; type 2 opens the
                // Select screen; type 3 stays on this puzzle screen.
                switch (tipoPregunta) {
                    case 1:
                    case 4:
                        Intent intent1 = new Intent("dama.android.JuegodelaBiblia.Letras");
                        intent1.putExtra("Nivel", nivel);
                        intent1.putExtra("Libro", libro);
                        intent1.putExtra("Capitulo", capitulo);
                        intent1.putExtra("Tipo", tipoPregunta);
                        intent1.putExtra("Testamento", testamento);
                        intent1.putExtra("cantidadCapitulos", cantidadCapitulos);
                        intent1.putExtra("numeroLibro", numeroLibro);
                        intent1.putExtra("fromGenesis", 0);
                        finish();
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent("dama.android.JuegodelaBiblia.Select");
                        intent2.putExtra("Nivel", nivel);
                        intent2.putExtra("Libro", libro);
                        intent2.putExtra("Capitulo", capitulo);
                        intent2.putExtra("Testamento", testamento);
                        intent2.putExtra("cantidadCapitulos", cantidadCapitulos);
                        intent2.putExtra("numeroLibro", numeroLibro);
                        intent2.putExtra("fromGenesis", 0);
                        startActivity(intent2);
                        finish();
                        break;
                    // Stays on this screen: the next chapter's questions are reloaded and the
                    // start screen is restored.
                    case 3:
                        libroView.setText(libro.concat(" ").concat(String.valueOf(capitulo)));
                        if (Global.cantidadPreguntas(nivel, capitulo) != 0)
                            try {
                                preguntas = Global.preguntas(nivel, capitulo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Global.log(e.toString());
                            }
                        else {
                            preguntaView.setVisibility(View.INVISIBLE);
                            iniciarButton.setVisibility(View.INVISIBLE);
                            proximoImage.bringToFront();
                            proximoImage.setVisibility(View.VISIBLE);
                            // This break leaves the switch with only the proximo image visible.
                            break;
                        }
                        totalPreguntas = Math.min(preguntas != null ? preguntas.length() : 0, 5);
                        contadorView.setVisibility(View.INVISIBLE);
                        preguntaView.setText(getString(R.string.ordenar));
                        iniciarButton.setVisibility(View.VISIBLE);
                        siguienteButton.setVisibility(View.INVISIBLE);
                        grid.setVisibility(View.INVISIBLE);
                        layoutPuzzle.setVisibility(View.INVISIBLE);
                        avanzando = false;
                        // After chapter 3 of the first book, or in any later book, callOnClick
                        // runs the start button's handler without a press.
                        if (capitulo > 3 || numeroLibro > 1) {
                            iniciarButton.callOnClick();
                        }
                        break;
                }
            }
        } else {
            // Question branch: each call moves one question forward and resets the hint state.
            preguntaIndex++;
            activo = true;
            siguienteButton.setVisibility(View.INVISIBLE);
            imagenView.setVisibility(View.INVISIBLE);
            layoutPuzzle.setVisibility(View.INVISIBLE);
            rewardText.setText("");
            pistasUsadas = 0;
            // Shows the video offer if an ad is already loaded; otherwise it requests one, and the
            // load callback shows the offer later.
            if (rewardedAd.isLoaded()) {
                videoText.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.VISIBLE);
            } else {
                Global.log("Puzzle:start():loadRewardedVideoAd()");
                loadRewardedVideo();
            }
            if (activo) {
                Global.log("nuevaPalabra -- jugar:true");
                if (rewardedAd.isLoaded()) {
                    videoText.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.VISIBLE);
                } else {
                    loadRewardedVideo();
                }
                contadorView.setText(String.valueOf(preguntaIndex + 1).concat(" de ").concat(String.valueOf(totalPreguntas)));
                try {
                    // Each question object must contain both keys; if either is missing, the catch
                    // below ends the round.
                    String nPregunta = preguntas.getJSONObject(preguntaIndex).getString("PREGUNTA");
                    preguntaView.setText(nPregunta);
                    respuesta = preguntas.getJSONObject(preguntaIndex).getString("CORRECTA");
                    Global.log("Pregunta: ".concat(nPregunta));
                    Global.log("Respuesta: ".concat(respuesta));
                } catch (Exception e) {
                    // A question that can't be read leaves no word to order
                    e.printStackTrace();
                    activo = false;
                    return;
                }
                int i;
                // Sets the hint limit from the answer length: for example, "ABRAHAM" (7 letters)
                // allows 3 hints and "NOE" allows 2.
                if (respuesta.length() >= 7)
                    maxPistas = 3;
                else
                    maxPistas = 2;
                // Builds the index string "0", "01", "012" and so on, then shuffles it, so hints
                // come out in a random but fixed order for this question.
                int l = respuesta.length();
                posiciones = "";
                for (i = 0; i < l; i++)
                    posiciones = posiciones.concat(String.valueOf(i));
                posiciones = shuffle(random, posiciones);
                Global.log("pos ".concat(posiciones));
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Only the first entry of the array returned by Global.tamanoTexto is used, as the
                // prompt's text size.
                int[] arr = Global.tamanoTexto(3, preguntaView.length(), preguntaView.getLineCount(), metrics);
                preguntaView.setTextSize(arr[0]);
                Global.log(" txtSize ".concat(String.valueOf(arr[0])));
                Context mContext = getApplicationContext();

                ArrayList<TextView> buttons = new ArrayList<>();

                // Each cell is one eighth of the grid's measured width; the adapter also receives
                // the grid's height.
                int gridWidth = grid.getMeasuredWidth();
                int cellSize = gridWidth / 8;
                int gridHeight = grid.getMeasuredHeight();

                // This local Random, freshly seeded, hides the field of the same name and is used
                // only to scramble the tiles.
                long seed = System.nanoTime();
                Random random = new Random(seed);

                String s = respuesta;
                grid.setNumColumns(s.length());
                palabras = new String[s.length()];
                String sRand = respuesta;
                // Reshuffles until the order differs from the answer, so a question never starts
                // already solved.
                while (sRand.equals(respuesta)) {
                    sRand = shuffle(random, sRand);
                }
                for (i = 0; i < palabras.length; i++) {
                    final TextView v = new TextView(mContext);
                    // The id lets the click listener find this tile again, and the tag gives its
                    // index in palabras.
                    v.setId(letterIds[i]);
                    v.setTag(i);
                    v.setTextColor(Color.BLACK);
                    v.setBackgroundColor(Color.WHITE);
                    v.setTextSize(45);
                    v.setGravity(Gravity.CENTER);
                    v.setText(sRand.substring(i, i + 1));
                    palabras[i] = sRand.length() > i ? sRand.substring(i, i + 1) : "*";
                    buttons.add(v);
                }

                grid.setGravity(Gravity.CENTER);
                // The grid takes one column per letter, and TileGridAdapter lays out the tiles
                // built above.
                grid.setAdapter(new TileGridAdapter(buttons, cellSize, gridHeight));
                grid.setVisibility(View.VISIBLE);
                grid.bringToFront();
                Global.log("display():completed");
            } else {
                Global.log("nuevaPalabra -- jugar:false");
            }
            Global.log("Suiguiente():end");
        }
    }

    /**
     * Do you really want to leave?
     */
    @Override
    public void onBackPressed() {
        // Leaves without asking before a chapter starts or after it is completed, because the tile
        // listener clears iniciado on completion. Otherwise a dialog asks first: "Salir" finishes,
        // and "Cancelar" only logs.
        if (!iniciado) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Si sale perderá el avance de este capítulo\nEstá seguro?");
            DialogInterface.OnClickListener salir = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Global.log("Presionó SI");
                    finish();
                }
            };
            builder.setPositiveButton("Salir", salir);
            DialogInterface.OnClickListener cancelar = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Global.log("Presionó NO");
                }
            };
            builder.setNegativeButton("Cancelar", cancelar);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Shows a reward video if one is loaded.
     * @param view Reward video button
     *
     */
    public void reward(View view) {
        // Hints are offered only while a word is being ordered. If no ad is loaded, the player is
        // told, the offer is hidden and a new ad is requested.
        if (activo) {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show(this, rewardListener);
            } else {
                Snackbar snackbar = Snackbar.make(view, "No hay videos disponibles.", Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
                videoText.setVisibility(View.INVISIBLE);
                videoButton.setVisibility(View.INVISIBLE);
                loadRewardedVideo();
            }
        }
    }

    /**
     * Request a new reward video
     */
    public final void loadRewardedVideo() {
        // Each call replaces rewardedAd with a new, unloaded ad, so isLoaded always refers to the
        // newest request. Nothing is requested while activo is false.
        if (activo) {
            rewardedAd = new RewardedAd(this, getString(R.string.rewardUnit));
            rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    Global.log("RewardedVideo Cargado");
                    // The offer appears only if the word is still unsolved and hints remain when
                    // the load finishes.
                    if (activo && pistasUsadas < maxPistas) {
                        videoText.setVisibility(View.VISIBLE);
                        videoButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Shuffles the characters of a string.
     *
     * @param random The random object
     * @param inputString The word to shuffle
     *
     * @return String The new word shuffled
     */
    public String shuffle(Random random, String inputString) {
        // convert String to character array
        char[] ch = inputString.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            int randomIndex = random.nextInt(ch.length);
            char temp = ch[i];
            ch[i] = ch[randomIndex];
            ch[randomIndex] = temp;
        }
        return new String(ch);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets the Facebook login button receive its login outcome through
        // callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops the logout tracking started in onCreate, then releases the banner after the
        // activity is torn down.
        accessTokenTracker.stopTracking();
        super.onDestroy();
        if (bannerView != null)
            bannerView.destroy();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
