/*
 * Plays one chapter of the letters game and then hands over to the screen of the next chapter.
 * onCreate reads the chapter from the intent extras, sets up login, sharing and the banner, wires
 * ten answer cells and ten pool buttons, and loads the chapter's questions from Global. Iniciar
 * starts at question 0, and loadQuestion lays out that word. placeLetter and ReturnLetterListener
 * move letters between pool and cells, and checkWord judges each full word. After the last word,
 * progress goes to the "maxCapitulo" preference and updateRecordWrk. Siguiente opens the next
 * chapter's screen by its game type and finishes this one. The shared state is questionIndex,
 * answer, wordLength and playing.
 */
package dama.android.juegodelabiblia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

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
import com.google.android.material.snackbar.Snackbar;
import com.tappx.sdk.android.TappxBanner;

import java.text.Collator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.quiz.LetrasFbCallback;
import app.quiz.PlaceLetterListener;
import app.quiz.ReturnLetterListener;

/**
 * The letters game of one chapter (types 1 and 4): each answer is spelled in a row of cells from a
 * pool of its shuffled letters. Type 4 starts with some letters given in blue. At most five words,
 * then the next chapter or book, as in Select.
 */
public class Letras extends AppCompatActivity {

	/**
	 * Background of the given cells; ReturnLetterListener compares a cell's colour with it to
	 * refuse moving them.
	 */
	public static final int AZUL = Color.parseColor("#3A6EF5");
	/**
	 * playing is true from Iniciar until checkWord finishes the chapter, and letter taps are
	 * ignored outside that span; soundEnabled only gates whether play starts a sound.
	 */
	public boolean playing, soundEnabled;
	/**
	 * Pool buttons; a button's position j in this array is the tag a cell stores, so the letter
	 * can go back to the same button.
	 */
	public int[] letterButtonIds = {R.id.letraPool1, R.id.letraPool2, R.id.letraPool3, R.id.letraPool4, R.id.letraPool5,
			R.id.letraPool6, R.id.letraPool7, R.id.letraPool8, R.id.letraPool9, R.id.letraPool10};
	/**
	 * Answer cells in reading order; only the first wordLength are shown for a word.
	 */
	public int[] cellIds = {R.id.celda1, R.id.celda2, R.id.celda3, R.id.celda4, R.id.celda5,
			R.id.celda6, R.id.celda7, R.id.celda8, R.id.celda9, R.id.celda10};
	/**
	 * chapter counts within the book, and bookNumber follows the 1 to 66 numbering of Global's
	 * arrays; wordLength is the answer length capped at the ten cells.
	 */
	public int chapter, chapterCount, bookNumber, tipo, questionIndex, questionCount, wordLength;
	public String level, bookName, testament, answer, fbName, shareMessage;
	/**
	 * Only element 0 is used, as the first name in greetings; it is "" when nobody is logged in.
	 */
	public String[] nameParts;
	public long fbId;
	public TextView questionText, bookLabel, questionCounterText, facebookText;
	public Button startButton, nextButton, selectButton, nextBookButton, publishButton;
	public ImageView nextImage;
	public ProfilePictureView profilePicture;
	public ConstraintLayout contentLayout;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public MediaPlayer mp;
	public Random rand = new Random();
	public JSONArray jsonArray;
	public CallbackManager callbackManager;
	public TappxBanner adView;
	public AccessTokenTracker accessTokenTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letras);
		Bundle extras = getIntent().getExtras();
		chapter = extras.getInt("Capitulo");
		bookNumber = extras.getInt("numeroLibro");
		bookName = extras.getString("Libro");
		level = extras.getString("Nivel");
		// A missing "Tipo" extra plays as type 1, with no given letters.
		tipo = extras.getInt("Tipo", 1);
		chapterCount = extras.getInt("cantidadCapitulos");
		testament = extras.getString("Testamento");
		prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		soundEnabled = prefs.getBoolean("Sonido", true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A stored fb_id above 0 marks a logged-in player; it decides the greeting and whether the
		// publish button shows.
		fbId = prefs.getLong("fb_id", 0);
		fbName = prefs.getString("fb_name", "No Name");
		profilePicture = findViewById(R.id.fb_foto);
		facebookText = findViewById(R.id.txtFacebook);
		contentLayout = findViewById(R.id.cLayout);
		publishButton = findViewById(R.id.fbPublish);
		nameParts = new String[]{""};
		if (fbId > 0) {
			nameParts = fbName.split(" ");
			profilePicture.setProfileId(String.valueOf(fbId));
			facebookText.setText("Hola " + nameParts[0] + "\ntu avance ha sido guardado");
			publishButton.setVisibility(View.VISIBLE);
		}
		// Login results come back through onActivityResult, which forwards them to this manager.
		callbackManager = new CallbackManagerImpl();
		LoginButton loginButton = findViewById(R.id.login_button);
		loginButton.setPermissions("public_profile");
		loginButton.registerCallback(callbackManager, new FbListener() {
			@Override
			public void onSuccess(LoginResult result) {
				// Here this is the FbListener subclass, whose letras field lets LetrasFbCallback
				// reach the screen.
				final GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new LetrasFbCallback(this));
				final Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender, birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onError(FacebookException e) {
				Toast.makeText(Letras.this, "error al acceder a Facebook", Toast.LENGTH_SHORT).show();
				Global.log("Error al acceder a Facebook");
				Global.log(e.toString());
			}
		});
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				// A null new token means logout: the stored name and id are cleared, and greeting,
				// picture and publish button go back to the logged-out state.
				if (currentAccessToken == null) {
					facebookText.setText(getString(R.string.conect_facebook));
					fbId = 0;
					fbName = null;
					nameParts = new String[]{""};
					prefsEditor.putString("fb_name", null).putLong("expires_in", 1).putLong("fb_id", fbId).apply();
					profilePicture.setProfileId("0");
					publishButton.setVisibility(View.INVISIBLE);
				}
			}
		};
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fbId > 0) {
					// Turns the upper-case book name into its capitalised form, e.g. "GÉNESIS"
					// becomes "Génesis"; this assumes a non-empty bookName.
					String name = bookName.substring(0, 1) + bookName.substring(1).toLowerCase();
					shareMessage = "Hola.\n" + "Acabo de completar el capítulo " + chapter + " de " + name + " jugando Juego de la Biblia.\nQuién me Supera?";
					ShareDialog shareDialog = new ShareDialog(Letras.this);
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareLinkContent.Builder content = new ShareLinkContent.Builder();
						content.setQuote(shareMessage);
						content.setContentUrl(Uri.parse(getString(R.string.url_store)));
						shareDialog.show(content.build());
					}
				}
			}
		});
		ViewGroup viewGroup = findViewById(R.id.view);
		adView = new TappxBanner(this, this.getString(R.string.tappxID));
		adView.setAdSize(TappxBanner.AdSize.SMART_BANNER);
		viewGroup.addView(adView);
		adView.loadAd();
		ImageView imgLibro = findViewById(R.id.imgLibro);
		nextImage = findViewById(R.id.imgProximo);
		questionText = findViewById(R.id.textoPregunta);
		bookLabel = findViewById(R.id.libro);
		questionCounterText = findViewById(R.id.txtContador);
		startButton = findViewById(R.id.iniciar);
		nextButton = findViewById(R.id.siguiente);
		selectButton = findViewById(R.id.selectSelect);
		selectButton.setVisibility(View.INVISIBLE);
		nextBookButton = findViewById(R.id.btnSiguiente);
		nextBookButton.setVisibility(View.INVISIBLE);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		nextBookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prefsEditor.putBoolean("avanzarLibro", true).putBoolean("finalLibro", false).apply();
				finish();
			}
		});
		// A tap on an answer cell sends its letter back; a tap on a pool letter places it.
		for (int i = 0; i < 10; i++) {
			// Cell i and pool button i share index i, one of each for every position 0 to 9.
			Button cell = findViewById(cellIds[i]);
			cell.setOnClickListener(new ReturnLetterListener(this, cell));
			Button letter = findViewById(letterButtonIds[i]);
			letter.setOnClickListener(new PlaceLetterListener(this, letter));
		}
		bookLabel.setText(bookName + " " + chapter);
		// A chapter with no stored questions gets only the "next" image, and onCreate returns
		// before jsonArray or questionCount is set.
		if (Global.cantidadPreguntas(level, chapter) == 0) {
			showNext();
			return;
		}
		try {
			// If loading fails, jsonArray stays null and questionCount below becomes 0.
			jsonArray = Global.preguntas(level, chapter);
		} catch (Exception e) {
			e.printStackTrace();
			Global.log(e.toString());
		}
		imgLibro.setImageResource(Global.imagenLibro[bookNumber]);
		questionCount = Math.min(jsonArray != null ? jsonArray.length() : 0, 5); // Only 5 questions possible
		questionText.setText("Responde " + questionCount + (questionCount > 1 ? " preguntas" : " pregunta") + " formando la palabra");
		// The first four chapters of Génesis wait for the player's tap; any later chapter starts
		// at once, e.g. Génesis 5 or Éxodo 1.
		if (chapter > 4 || bookNumber > 1) startButton.performClick();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		accessTokenTracker.stopTracking();
		super.onDestroy();
		if (adView != null) adView.destroy();
	}

	public void Iniciar(View v) {
		// While an update runs, the game doesn't start, and the wait message shows instead.
		if (updating(v)) return;
		startButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		questionCounterText.setVisibility(View.VISIBLE);
		questionIndex = 0;
		playing = true;
		loadQuestion();
	}

	/** Shows question questionIndex: its answer cells (type 4 gives every third letter in blue) and its shuffled pool. */
	public void loadQuestion() {
		try {
			// A failure here is only printed, and answer keeps whatever value it had before.
			JSONObject question = jsonArray.getJSONObject(questionIndex);
			questionText.setText(question.getString("PREGUNTA"));
			answer = question.getString("CORRECTA").trim();
			Global.log(answer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Kind 1 takes the 28 sp base of tamanoTexto. For example, a 70-character question on two
		// lines gets 24 sp, and 22 sp on a screen under 600 dp tall.
		questionText.setTextSize(Global.tamanoTexto(1, questionText.length(), questionText.getLineCount(), metrics)[0]);
		questionCounterText.setText((questionIndex + 1) + " de " + questionCount);
		wordLength = Math.min(answer.length(), 10);
		StringBuilder rest = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			Button cell = findViewById(cellIds[i]);
			// Type 4 gives positions 1, 4 and 7 in blue. For "MOISES" it gives O (1) and E (4),
			// and the pool gets M, I, S, S.
			boolean given = tipo == 4 && i % 3 == 1 && i < wordLength;
			// The tag 0 is reset here so a cell holds no pool index left from the previous word.
			cell.setTag(0);
			cell.setText(given ? answer.substring(i, i + 1) : "");
			cell.setBackgroundColor(given ? AZUL : Color.WHITE);
			cell.setVisibility(i < wordLength ? View.VISIBLE : View.GONE);
			if (i < wordLength && !given) rest.append(answer.charAt(i));
		}
		// Fisher-Yates, again while the pool still reads in the answer's order (unless its letters are all the same).
		char[] pool = rest.toString().toCharArray();
		// mixed is true only when the pool holds two different letters. Without it a pool like
		// "AA", or one of a single letter, could never change order, and the loop would never end.
		boolean mixed = false;
		for (int i = 1; i < pool.length; i++)
			if (pool[i] != pool[0]) mixed = true;
		do {
			for (int i = pool.length - 1; i > 0; i--) {
				// j is drawn from 0 to i inclusive, so each letter can also stay where it is.
				int j = rand.nextInt(i + 1);
				char c = pool[j];
				pool[j] = pool[i];
				pool[i] = c;
			}
		} while (mixed && new String(pool).contentEquals(rest));
		for (int i = 0; i < 10; i++) {
			Button letter = findViewById(letterButtonIds[i]);
			// Pool buttons past the pool's length are hidden, so a word with given letters shows
			// fewer buttons than cells.
			letter.setText(i < pool.length ? String.valueOf(pool[i]) : "");
			letter.setVisibility(i < pool.length ? View.VISIBLE : View.GONE);
		}
	}

	/** Moves a pool letter into answer cell index, or into the first free cell when index is -1. */
	public void placeLetter(TextView letter, int index) {
		// A pool button already emptied has no single letter, so a second tap on it does nothing.
		if (!playing || letter.getText().length() != 1) return;
		for (int i = 0; i < wordLength; i++) {
			Button cell = findViewById(cellIds[i]);
			// Given letters already fill their cells, so index -1 skips them and lands on the
			// first free cell the player must fill.
			if (cell.getText().length() == 0 && (index < 0 || i == index)) {
				// The tag records which pool button the letter left, for ReturnLetterListener to
				// send it back.
				for (int j = 0; j < 10; j++) if (letterButtonIds[j] == letter.getId()) cell.setTag(j);
				cell.setText(letter.getText());
				letter.setText("");
				// Each placement triggers the check, which only judges once the last free cell is
				// filled.
				checkWord();
				return;
			}
		}
	}

	/** Once every cell is filled: a right word counts and the next question (or the chapter's end) comes. */
	public void checkWord() {
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < wordLength; i++) {
			CharSequence text = ((Button) findViewById(cellIds[i])).getText();
			if (text.length() == 0) return;
			word.append(text);
		}
		// At primary strength the default locale's collator ignores case and accents, so "MOISES"
		// typed matches the answer "MOISÉS".
		Collator collSpanish = Collator.getInstance();
		collSpanish.setStrength(Collator.PRIMARY);
		collSpanish.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		// A wrong word plays the error sound and leaves the letters in place, for the player to
		// send them back and try again.
		if (!collSpanish.equals(answer, word.toString())) {
			play(R.raw.mal);
			return;
		}
		play(R.raw.bien);
		// questionIndex moves on only after a right word; when it reaches questionCount the
		// chapter is done.
		if (++questionIndex < questionCount) {
			loadQuestion();
			return;
		}
		if (chapter == 1 || chapter % 6 == 0) contentLayout.setVisibility(View.VISIBLE); // primer capítulo y cada 6to
		// chapterCount is the number of chapters in the book, so the last chapter takes the
		// end-of-book branch.
		if (chapter < chapterCount) {
			questionText.setText("Felicidades " + nameParts[0] + "\nCompletaste el capítulo");
			nextButton.setVisibility(View.VISIBLE);
		} else {
			questionText.setText("Felicidades " + nameParts[0] + "\nCompletaste todos los capítulos de\n" + bookName);
			// Book 39 is the last of the Old Testament in Global's numbering.
			if (bookNumber == 39) questionText.setText("Felicidades " + nameParts[0] + "\nCompletaste el Antiguo Testamento");
			// The finalLibro flag marks a finished book; the next-book button clears it and sets
			// avanzarLibro before this screen closes.
			prefsEditor.putBoolean("finalLibro", true).apply();
			Global.log("Último Capítulo");
			selectButton.setVisibility(View.VISIBLE);
			// After the last book, nombreLibro returns "" and the button stays hidden.
			nextBookButton.setText(Global.nombreLibro(bookNumber + 1));
			if (bookNumber < 66) nextBookButton.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < 10; i++) {
			findViewById(cellIds[i]).setVisibility(View.GONE);
			findViewById(letterButtonIds[i]).setVisibility(View.GONE);
		}
		playing = false;
		int maxChapter = prefs.getInt("maxCapitulo", 1);
		// The chapter is counted across all books: Éxodo 2 is 2 + 51 - 1 = 52. maxCapitulo holds
		// one past the furthest chapter done, so finishing 52 with a stored 52 writes 53.
		int currentChapter = chapter + Global.primerCapitulo(bookNumber) - 1;
		if (currentChapter >= maxChapter) prefsEditor.putInt("maxCapitulo", currentChapter + 1).apply();
		refreshProgress();
		// Like the auto-start in onCreate, the first four chapters of Génesis, every sixth chapter
		// and the book's last chapter wait for the player instead of moving on.
		if (chapter <= 4 && bookNumber <= 1) return;
		if ((chapter % 6) == 0 || chapter == chapterCount) return;
		// Runs the next button's click as a tap would.
		nextButton.callOnClick();
	}

	public void play(int sound) {
		// A new player is made for every sound, even with sound off; only the start depends on
		// soundEnabled.
		mp = MediaPlayer.create(getApplicationContext(), sound);
		if (soundEnabled) mp.start();
	}

	public void Siguiente(View v) {
		if (updating(v)) return;
		Global.log("Letras:Siguiente() ");
		// The chapter moves on in this screen first; a chapter without questions gets the next
		// image here, with no new screen.
		chapter++;
		if (Global.cantidadPreguntas(level, chapter) == 0) {
			bookLabel.setText(bookName + " " + chapter);
			showNext();
			return;
		}
		int gameSelect = Global.tipoJuego(level, chapter);
		if (gameSelect == 0) //Aleatorio entre los juegos 1 a 3
			gameSelect = rand.nextInt(3) + 1;
		// Every type opens its screen for the new chapter; this one is finished.
		Intent intent = new Intent("dama.android.JuegodelaBiblia." + (gameSelect == 2 ? "Select" : gameSelect == 3 ? "Puzzle" : "Letras"));
		intent.putExtra("Nivel", level).putExtra("Libro", bookName).putExtra("Tipo", gameSelect).putExtra("Capitulo", chapter)
				.putExtra("Testamento", testament).putExtra("cantidadCapitulos", chapterCount)
				.putExtra("numeroLibro", bookNumber).putExtra("fromGenesis", 0);
		startActivity(intent);
		finish();
	}

	/** The wait message while the app is updating; true when the action is refused. */
	public boolean updating(View v) {
		// The flag is read once for the message and again for the result, so both see the same
		// update state unless it changes in between.
		if (Global.actualizando) {
			Snackbar snackbar = Snackbar.make(v, "La aplicación se está actualizando, por favor espere...", Snackbar.LENGTH_LONG);
			snackbar.setAction("Action", null);
			snackbar.show();
		}
		return Global.actualizando;
	}

	/** No questions for this chapter yet: only the "next" image. */
	public void showNext() {
		questionText.setVisibility(View.INVISIBLE);
		startButton.setVisibility(View.INVISIBLE);
		questionCounterText.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		contentLayout.setVisibility(View.INVISIBLE);
		nextImage.bringToFront();
		nextImage.setVisibility(View.VISIBLE);
	}

	/** The login callback, holding this screen for LetrasFbCallback. */
	public abstract class FbListener implements FacebookCallback<LoginResult> {
		/**
		 * Gives code outside the activity a reference to the screen that owns the login callback.
		 */
		public final Letras letras = Letras.this;
	}

	public void refreshProgress() {
		// Every finished chapter queues a record upload, whether or not the player is logged in.
		OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(updateRecordWrk.class);
		builder.addTag("Dama.android.juegodelabiblia.updateRecordWrk");
		OneTimeWorkRequest work = builder.build();
		WorkManagerImpl.getInstance(Global.context).enqueue(work);
		// maxCapitulo minus 1 is the furthest chapter finished, e.g. 53 gives "ÉXODO 2". With
		// nothing finished, chapterName(0) returns "ERROR", and the greeting keeps its text.
		String maxChapter = Global.chapterName(prefs.getInt("maxCapitulo", 1) - 1);
		if (maxChapter.equals("ERROR")) return;
		facebookText.setText(nameParts[0] + ", has jugado hasta" + "\n" + maxChapter);
	}
}
