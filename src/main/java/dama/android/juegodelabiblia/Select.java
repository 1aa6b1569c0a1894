/*
 * Runs a timed quiz for one chapter of a book. The book, chapter, level and testament come from
 * the launching intent, and up to five questions for that chapter are loaded from Global.
 * Questions are shown one at a time with three shuffled answer buttons against a 60-second
 * countdown. Responder scores each tap; a fully correct round saves progress in shared
 * preferences, queues a background record update, and offers the next chapter or the next book.
 * Siguiente moves to the next chapter and either reuses this screen or starts another game screen
 * and finishes. The Facebook login state is kept in preferences and drives the greeting and the
 * share button.
 */
package dama.android.juegodelabiblia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;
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

import app.quiz.SelectFbCallback;

public class Select extends AppCompatActivity {

	/**
	 * Created only when the chapter has questions, so it stays null otherwise; onDestroy checks
	 * for null before cancelling it.
	 */
	public CountDownTimer countDownTimer;
	/**
	 * True from startQuiz until the round ends by success, failure or timeout. loadQuestion and
	 * Responder do nothing while it is false, so taps after the end are ignored.
	 */
	public boolean answering = false;
	public TextView timerText, correctCountText, incorrectCountText, questionText, bookLabel, questionCounterText; 
	/**
	 * questionCount is the number of loaded questions capped at 5, and correctCount reaching it is
	 * the only way a round succeeds. chapter advances in place in Siguiente.
	 */
	public int correctCount, incorrectCount, questionIndex, questionCount, chapter, chapterCount, bookNumber;

	public String bookName, testament, correctAnswer;
	/**
	 * nameParts starts as a single empty string, so every greeting that uses nameParts[0] still
	 * works when no user is logged in.
	 */
	public String[] answers, nameParts;
	public String level, fbName, shareMessage = "Acabo de responder";
	public long fbId;
	public boolean soundEnabled;
	public Button startButton,nextButton, answer1Button, answer2Button, answer3Button, selectButton, nextBookButton, fbPublishButton;
	public ImageView imgCorrecta, imgIncorrecta, Imagen, nextImage;
	public com.facebook.login.widget.ProfilePictureView profilePicture;
	public TextView facebookText;
	public MediaPlayer mp = new MediaPlayer();
	public ConstraintLayout contentLayout;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public Random rand;
	public JSONArray jsonArray;
	/**
	 * Fixed for the life of this activity instance; Siguiente rebuilds rand from it on each call,
	 * so each call draws the first value of the same sequence.
	 */
	public final long seed = System.nanoTime();
	public CallbackManager callbackManager;
	public TappxBanner adView;
	public AccessTokenTracker accessTokenTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select);

		
		// These keys match the extras that Siguiente puts on the intents it starts, so the other
		// game screens get the same set.
		Bundle extras = getIntent().getExtras(); 
		chapter = extras.getInt("Capitulo");
		bookNumber = extras.getInt("numeroLibro");
		bookName = extras.getString("Libro");
		level = extras.getString("Nivel");
		chapterCount = extras.getInt("cantidadCapitulos");
		testament = extras.getString("Testamento");
		
	    prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Sound is on unless the "Sonido" preference has been stored as false.
		soundEnabled = prefs.getBoolean("Sonido", true);
		rand = new Random(seed);
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    // An id of 0 means nobody is logged in; only a positive id shows the greeting and the
	    // publish button.
	    fbId = prefs.getLong("fb_id", 0);
		fbName = prefs.getString("fb_name", "No Name");
		profilePicture = findViewById(R.id.fb_foto);
		facebookText = findViewById(R.id.txtFacebook);
		contentLayout = findViewById(R.id.cLayout);
		fbPublishButton = findViewById(R.id.fbPublish);
		nameParts =new String[]{""}; 
	
		if (fbId > 0) { 
			// Only the first word of the stored name is used as the greeting, so a stored name of
			// "Ana María López" greets "Ana".
			nameParts = fbName.split(" ");
			profilePicture.setProfileId(String.valueOf(fbId));
			facebookText.setText("Hola " +nameParts[0]+ "\ntu avance ha sido guardado");
			fbPublishButton.setVisibility(View.VISIBLE);
		}
		
		// Login results arrive through onActivityResult, which forwards them to this manager;
		// without that forwarding the callback below never runs.
		callbackManager = new CallbackManagerImpl();
		LoginButton loginButton = findViewById(R.id.login_button);
		loginButton.setPermissions("public_profile");
		loginButton.registerCallback(callbackManager, new FbListener() {
			@Override
			public void onSuccess(LoginResult result) { 
				// Passing the FbListener instance gives SelectFbCallback access to this activity
				// through the listener's select field.
				final GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new SelectFbCallback(this));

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
				Toast.makeText(Select.this, "error al acceder a Facebook", Toast.LENGTH_SHORT).show();
				Global.log("Error al acceder a Facebook");
				Global.log(e.toString()); 
			}
		});

		// Only a logout, where the new token is null, is handled. The stored identity is reset to
		// the logged-out values (id 0, name null), and the picture and publish button are cleared.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				if (currentAccessToken == null) {
					facebookText.setText(getString(R.string.conect_facebook));
					fbId = 0; 
					fbName = null; 
					nameParts = new String[]{""};
					prefsEditor.putString("fb_name", null);
					prefsEditor.putLong("expires_in", 1);
					prefsEditor.putLong("fb_id", fbId);
					prefsEditor.apply(); 
					profilePicture.setProfileId("0");
					fbPublishButton.setVisibility(View.INVISIBLE);
				}
			} 
		};
		fbPublishButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (fbId > 0) { 
					// Keeps the first letter and lowercases the rest, so "GENESIS" becomes
					// "Genesis"; bookName must not be empty.
					String name = bookName.substring(0, 1) + bookName.substring(1).toLowerCase();
					shareMessage = "Hola.\n" + "Acabo de completar el capítulo " +chapter+ " de " + name +" jugando Juego de la Biblia.\nQuién me Supera?";
					ShareDialog shareDialog = new ShareDialog(Select.this);
					// If the share dialog cannot show link content, the click does nothing.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
					    ShareLinkContent.Builder content= new ShareLinkContent.Builder();
					    content.setQuote(shareMessage);
					    content.setContentUrl(Uri.parse(getString(R.string.url_store)));
					    shareDialog.show(content.build());

					} 
				}
			}
		});

		ViewGroup viewGroup = findViewById(R.id.view);
		// The banner's id comes from a string resource, and onDestroy destroys the banner.
		adView = new TappxBanner(this, this.getString(R.string.tappxID));
		adView.setAdSize(TappxBanner.AdSize.SMART_BANNER);
		viewGroup.addView(adView);
		adView.loadAd();
		imgCorrecta = findViewById(R.id.imgCorrecta);
		imgIncorrecta = findViewById(R.id.imgIncorrecta);
		Imagen = findViewById(R.id.Imagen);
		ImageView imgLibro = findViewById(R.id.imgLibro);
		nextImage = findViewById(R.id.imgProximo);
		questionText = findViewById(R.id.textoPregunta);
		bookLabel = findViewById(R.id.libro);
		timerText = findViewById(R.id.txtTimer);
		questionCounterText = findViewById(R.id.txtContador);
		correctCountText = findViewById(R.id.txtCorrecta);
		incorrectCountText = findViewById(R.id.txtIncorrecta);
		startButton = findViewById(R.id.iniciar);
		nextButton = findViewById(R.id.siguiente);
		answer1Button = findViewById(R.id.resp1);
		answer2Button = findViewById(R.id.resp2);
		answer3Button = findViewById(R.id.resp3);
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
			// Sets the advance flag and clears the end-of-book flag before closing, so both values
			// are already in preferences once this screen is gone.
			prefsEditor.putBoolean("avanzarLibro", true);
			prefsEditor.putBoolean("finalLibro", false);
			prefsEditor.apply();
	            finish();
	        	
	        }
		}); 
		
		bookLabel.setText(bookName + " " + chapter);
		// When Global.cantidadPreguntas returns 0 for this level and chapter, only the next image is shown. The
		// early return leaves countDownTimer null, so startQuiz must not run in this state.
		if (Global.cantidadPreguntas(level, chapter) == 0) {
			questionText.setVisibility(View.INVISIBLE);
			startButton.setVisibility(View.INVISIBLE);
			nextImage.bringToFront();
			nextImage.setVisibility(View.VISIBLE);
			return;
		} else {
			try {
				// If loading fails, jsonArray keeps its previous value, which here is null, and
				// questionCount below becomes 0.
				jsonArray = Global.preguntas(level, chapter);
			} catch (Exception e) {
				e.printStackTrace();
				Global.log(e.toString());
			}
			startButton.bringToFront();
			questionText.bringToFront();
			bookLabel.setText(bookName + " " + chapter);
			// bookNumber is used directly as an index, so it must lie within the bounds of
			// Global.imagenLibro.
			imgLibro.setImageResource(Global.imagenLibro[bookNumber]);
			questionCount = jsonArray != null ? jsonArray.length() : 0;
			// A chapter with 8 questions gives a questionCount of 5.
			questionCount = Math.min(questionCount, 5); // Only 5 questions possible
			String bookLeter=" pregunta en ";
			
			DisplayMetrics metrics = new DisplayMetrics(); 
		
			Display display = getWindowManager().getDefaultDisplay();
	        display.getMetrics(metrics);
	        // The text size is 28 everywhere except a high-density 480×800 screen, which gets 22;
	        // the other branches only log the metrics.
	        int size=28;
	  	   
	        switch(metrics.densityDpi){
	           case DisplayMetrics.DENSITY_LOW:
	               Global.log("DENSITY_LOW");
	               break;
	           case DisplayMetrics.DENSITY_MEDIUM:
	               Global.log("DENSITY_MEDIUM");
	               break;
	           case DisplayMetrics.DENSITY_HIGH:
	               Global.log("DENSITY_HIGH");
	               Global.log("HEIGHT " + metrics.heightPixels);
				   Global.log("WIDTH  " + metrics.widthPixels); 
				   if (metrics.heightPixels==800 && metrics.widthPixels == 480)
	        	   size=22;  
	        	   
	               break;
	           case DisplayMetrics.DENSITY_XHIGH:
	               Global.log("DENSITY_XHIGH");
	               Global.log("HEIGHT " + metrics.heightPixels);
				   Global.log("WIDTH  " + metrics.widthPixels); 
	               break;
	           case DisplayMetrics.DENSITY_XXHIGH:
	        	   Global.log("DENSITY_XXHIGH");
	        	   Global.log("HEIGHT " + metrics.heightPixels);
				   Global.log("WIDTH  " + metrics.widthPixels); 
	               break;
	           case DisplayMetrics.DENSITY_XXXHIGH:
	        	   Global.log("DENSITY_XXXHIGH");
	        	   Global.log("HEIGHT " + metrics.heightPixels);
				   Global.log("WIDTH  " + metrics.widthPixels); 
	               break;
	           default:
	               Global.log("DENSITY_UNKNOWN"); 
	               Global.log("HEIGHT " + metrics.heightPixels); 
	               Global.log("WIDTH  " + metrics.widthPixels); 
	       }
		
			// The plural is chosen from the array length before the cap, so 1 question reads
			// "pregunta" and 2 or more read "preguntas".
			if (jsonArray != null && jsonArray.length()>1)
				bookLeter=" preguntas en ";
			
			questionText.setTextSize(size);
			questionText.setText("Responde " + questionCount + bookLeter + 60 + " segundos");
			// Set countdown for quiz
			countDownTimer = new CountDownTimer(60300, 1000) {
				@Override
				public void onTick(long millisecondsUntilDone) {
					long seconds = (millisecondsUntilDone / 1000);
					// From 5 seconds down, each tick turns the text red and plays a beep,
					// releasing the previous player first so players do not pile up.
					if (seconds <= 5) {
						timerText.setTextColor(Color.RED);
						if (mp != null) mp.release();
						mp = MediaPlayer.create(getApplicationContext(), R.raw.beep);
						if (soundEnabled){
							mp.start();
						}
						
					}
					timerText.setText(String.valueOf(seconds) + " s");
				}

				@Override
				public void onFinish() {
					if (mp != null) mp.release();
					mp = MediaPlayer.create(getApplicationContext(), R.raw.mal);
					if (soundEnabled){
						mp.start();
					}
					answer1Button.setVisibility(View.INVISIBLE);
					answer2Button.setVisibility(View.INVISIBLE);
					answer3Button.setVisibility(View.INVISIBLE);
					Imagen.setVisibility(View.VISIBLE);
					timerText.setVisibility(View.INVISIBLE);
					questionText.setText("Lo lamento " + nameParts[0] + "\nNo pudiste Completar el capítulo "	+ chapter + " de " + bookName);
					 
					answering = false;
					startButton.setVisibility(View.VISIBLE);

				}
			};
		}

		// From chapter 5 on, or in any book after the second, the round starts automatically
		// through the start button's click handler. A chapter with no questions has already
		// returned and never gets here.
		if( chapter>4 || bookNumber >1){
		startButton.performClick(); 
		}
	
	}
 

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needed so the login button's result reaches the callback registered with
		// callbackManager.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (mp != null) mp.release();
		// The tracker created in onCreate is stopped here, so logout events no longer reach this
		// destroyed screen.
		accessTokenTracker.stopTracking();
		super.onDestroy();
		if(adView!=null) adView.destroy();
	}

	/**
	 * Needs jsonArray loaded and countDownTimer created, which onCreate does only when the chapter
	 * has questions. It resets both scores and the question index so a retry starts clean.
	 */
	public void startQuiz() {
		// Hide/ Show Views to prepare for Quiz
		startButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		timerText.setVisibility(View.VISIBLE);
		answer1Button.setVisibility(View.VISIBLE);
		answer2Button.setVisibility(View.VISIBLE);
		answer3Button.setVisibility(View.VISIBLE);
		correctCountText.setVisibility(View.VISIBLE);
		questionCounterText.setVisibility(View.VISIBLE);
		incorrectCountText.setVisibility(View.VISIBLE);
		imgCorrecta.setVisibility(View.VISIBLE);
		imgIncorrecta.setVisibility(View.VISIBLE);
		Imagen.setVisibility(View.INVISIBLE);

		// Set Question Index to 0, Scores to 0, Answering to true
		questionIndex = 0;
		correctCount = 0;
		incorrectCount = 0;
		correctCountText.setText(String.valueOf(correctCount));
		incorrectCountText.setText(String.valueOf(incorrectCount));
		answering = true;
		timerText.setTextColor(Color.BLACK); // Reset timer to black after flashing red on last leg
		// The first question is loaded before the timer starts, so the countdown never runs while
		// the buttons still show old text.
		loadQuestion();
		countDownTimer.start();
	}

	public void loadQuestion() {
		if (answering) { 
			try {
				// Each question object has PREGUNTA, CORRECTA and RESPUESTA; RESPUESTA is one
				// comma-separated string, so "Moisés,Aarón,Josué" yields three answers.
				String pregunta = jsonArray.getJSONObject(questionIndex).getString("PREGUNTA");
				String respuesta = jsonArray.getJSONObject(questionIndex).getString("CORRECTA");
				questionText.setText(pregunta);	 
				correctAnswer = respuesta;
				String answerList = jsonArray.getJSONObject(questionIndex).getString("RESPUESTA");
				answers = answerList.split(",");
				Global.log(pregunta); 
				Global.log(respuesta);
			} catch (Exception e) {
				// A question that can't be read ends the answering: no stale answers are shown
				e.printStackTrace();
				answering = false;
				return;
			}
		
			 
			DisplayMetrics metrics = new DisplayMetrics(); 
		
			Display display = getWindowManager().getDefaultDisplay();
	        display.getMetrics(metrics);
	        // Only the first element of the returned array is used, as the question's text size.
	        int [] textSize = Global.tamanoTexto(2, questionText.length(), questionText.getLineCount(), metrics); 
	        
			questionText.setTextSize(textSize[0]);
			
			Global.log(" txtSize " + textSize[0]);
			// Display Number of Question out of Total
			questionCounterText.setText(String.valueOf(questionIndex + 1) + " de " + String.valueOf(jsonArray.length()));

			// Randomizing Answer Buttons by shuffling the Answers Array

			long seed = System.nanoTime();
			Random rand = new Random(seed);

			// Going from the last index down, each slot i is swapped with a random slot j in 0..i.
			// The buttons below read indexes 0 to 2, so RESPUESTA must split into at least three
			// parts.
			for (int i = answers.length - 1; i >= 0; i--) // Fisher-Yates Shuffle
			{
				int j = rand.nextInt(i + 1);

				String temp = answers[j]; // Swap
				answers[j] = answers[i];
				answers[i] = temp;
			}

			answer1Button.setText(answers[0]);
			// The tag holds the same text as the label, and Responder compares the tag rather than
			// the label.
			answer1Button.setTag(answers[0]);
			answer2Button.setText(answers[1]);
			answer2Button.setTag(answers[1]);
			answer3Button.setText(answers[2]);
			answer3Button.setTag(answers[2]);
		}

	}

	/**
	 * Called with the tapped answer button. A right answer either completes the round or moves on;
	 * a wrong answer counts a miss and moves on. On the last question, a round that is not yet
	 * complete goes to the timer's failure path.
	 */
	public void Responder(View v) { 
		if (answering) {
			String actual = v.getTag().toString();
			Global.log("Correcta: " + correctAnswer + " -- Actual:" + actual);
			// getInstance uses the device's default locale for its comparison rules.
			Collator collSpanish = Collator.getInstance();
			collSpanish.setStrength(Collator.PRIMARY);
			collSpanish.setDecomposition(Collator.CANONICAL_DECOMPOSITION);// This is necessary so that upper and lower case letters and accents are considered equal when comparing the answer
			if (collSpanish.equals(correctAnswer, actual))
			{

				Global.log("Respuesta Correcta.");
				if (mp != null) mp.release();
				mp = MediaPlayer.create(getApplicationContext(), R.raw.bien);
				if (soundEnabled){
					mp.start();
				}
				correctCount++;
				correctCountText.setText(String.valueOf(correctCount));
				// With questionCount 5, the round ends at the fifth correct answer; a single wrong
				// answer makes this unreachable when the array holds exactly 5 questions.
				if (correctCount == questionCount) { // All questions of the chapter answered correctly
					// The content layout is shown after chapter 1 and after chapters 6, 12, 18 and
					// so on.
					if (chapter ==1) contentLayout.setVisibility(View.VISIBLE); // first chapter
					else if ((chapter % 6) == 0)
						contentLayout.setVisibility(View.VISIBLE); //mostrar cada 6to capítulo
				
					countDownTimer.cancel();
					// Any chapter before chapterCount offers the next chapter; the last chapter
					// marks the end of the book instead.
					if (chapter < chapterCount) {
						questionText.setText("Felicidades " + nameParts[0] + "\nCompletaste el capítulo");
						nextButton.setVisibility(View.VISIBLE);
				
					} else { 
						questionText.setText("Felicidades " + nameParts[0] + "\nCompletaste todos los capítulos de\n" + bookName);
						if (bookNumber == 39) {
							questionText.setText("Felicidades " + nameParts[0] + "\nCompletaste el Antiguo Testamento");
						} 
						prefsEditor.putBoolean("finalLibro", true).apply();
						Global.log("Último Capítulo");
						selectButton.setVisibility(View.VISIBLE);
						nextBookButton.setText(Global.nombreLibro(bookNumber+1));
						// The next book's name is always fetched, but its button is shown only
						// while bookNumber is below 66.
						if (bookNumber <66)nextBookButton.setVisibility(View.VISIBLE);
					}

					answer1Button.setVisibility(View.INVISIBLE);
					answer2Button.setVisibility(View.INVISIBLE);
					answer3Button.setVisibility(View.INVISIBLE);
					answering = false;
					// The stored chapter only ever grows: it is rewritten only when the current
					// position is at least the stored value.
					int maxChapter = prefs.getInt("maxCapitulo", 1);
					// Converts to a position across all books. If Global.primerCapitulo(bookNumber) returned
					// 51, chapter 3 gives 53, and 54 is stored. The stored value only ever grows.
					int currentChapter = chapter + Global.primerCapitulo(bookNumber) - 1;
					if (currentChapter >= maxChapter) {
						prefsEditor.putInt("maxCapitulo", currentChapter + 1).apply();
					}
					
					// Runs after maxCapitulo is saved, so the text it builds reflects this
					// chapter.
					enqueueRecordUpdate();
					// Moves to the next chapter automatically, except in chapters 1 to 4 of the
					// first two books, in every sixth chapter and in the last chapter. Chapter 7
					// of book 3 advances by itself.
					if (chapter <=4 && bookNumber <=1) return;
					if ((chapter % 6) == 0 || chapter == chapterCount) return;
					nextButton.callOnClick();
					return;
				}

				// Reaching the end of the array without completing stops the timer and runs the
				// timeout path, which shows the failure message and the start button.
				if (questionIndex + 1 == jsonArray.length()) {
					// Guards against ending a round twice once answering is already false.
					if (!answering) {
						return;
					}
					countDownTimer.cancel();
					countDownTimer.onFinish();
					return;
				}

			} else { // Answer Is Incorrect
				if (mp != null) mp.release();
				mp = MediaPlayer.create(getApplicationContext(), R.raw.mal);
				if (soundEnabled){
					mp.start();
				}
				incorrectCount++;
				incorrectCountText.setText(String.valueOf(incorrectCount));

				// A wrong answer on the last question ends the round through the same failure
				// path.
				if (questionIndex + 1 == jsonArray.length()) { 
					if (!answering) {
						return;
					}
					countDownTimer.cancel();
					countDownTimer.onFinish();
					return;
				}
			}

			// Not at the end of the array: show the next question while the timer keeps running.
			questionIndex++;
			loadQuestion();
		}
	} 

	/**
	 * Moves to the next chapter; refused with a wait message while Global.actualizando is true.
	 */
	public void Siguiente(View v) { 
		// While Global.actualizando is true, the action is refused and a wait message is shown.
		if (Global.actualizando) {
			Snackbar snackbar = Snackbar.make(v, "La aplicación se está actualizando, por favor espere...", Snackbar.LENGTH_LONG);
			snackbar.setAction("Action", null);
			snackbar.show();
			return;
		}
		Global.log("Select:Siguiente() ");
			// The chapter goes up before any check, so every branch below works on the new
			// chapter.
			chapter++;
			rand = new Random(seed);
			// A new chapter with no questions hides the quiz widgets and shows the next image, the
			// same as onCreate.
			if (Global.cantidadPreguntas(level, chapter) == 0) {
				bookLabel.setText(bookName + " " + chapter);
				questionText.setVisibility(View.INVISIBLE);
				startButton.setVisibility(View.INVISIBLE);
				nextImage.bringToFront();
				nextImage.setVisibility(View.VISIBLE);
				questionCounterText.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
				correctCountText.setVisibility(View.INVISIBLE);
				imgCorrecta.setVisibility(View.INVISIBLE);
				incorrectCountText.setVisibility(View.INVISIBLE);
				imgIncorrecta.setVisibility(View.INVISIBLE);
				contentLayout.setVisibility(View.INVISIBLE);
			} else {
				String leter = null;
				int gameSelect = Global.tipoJuego(level, chapter);
				// A game type of 0 picks 1, 2 or 3 at random. Types 1 and 4 open the letters
				// screen, 3 opens the puzzle, and 2 stays here for another quiz.
				if(gameSelect==0)//Aleatorio entre los juegos 1 a 3
					gameSelect = rand.nextInt(3)+1;
					
				switch (gameSelect) {
				case 1://Letras
				case 4:
					Intent myIntentSame = new Intent("dama.android.JuegodelaBiblia.Letras"); 
					myIntentSame.putExtra("Nivel", level);
					myIntentSame.putExtra("Libro", bookName);
					myIntentSame.putExtra("Tipo", gameSelect);
					myIntentSame.putExtra("Capitulo", chapter);
					myIntentSame.putExtra("Testamento", testament);
					myIntentSame.putExtra("cantidadCapitulos", chapterCount);
					myIntentSame.putExtra("numeroLibro", bookNumber);
					myIntentSame.putExtra("fromGenesis", 0); 
					startActivity(myIntentSame);
					finish();
					break;
				case 2://Preguntas
					questionIndex=0;
					correctCount=0;
					incorrectCount=0;
					correctCountText.setText(String.valueOf(correctCount));
					incorrectCountText.setText(String.valueOf(incorrectCount));
					Imagen.setVisibility(View.INVISIBLE);
					correctCountText.setVisibility(View.INVISIBLE);
					incorrectCountText.setVisibility(View.INVISIBLE);
					imgCorrecta.setVisibility(View.INVISIBLE);
					imgIncorrecta.setVisibility(View.INVISIBLE);
					questionCounterText.setVisibility(View.INVISIBLE);
					contentLayout.setVisibility(View.INVISIBLE);
					timerText.setText("");
					try {
						// As in onCreate, a failed load leaves the previous chapter's array in
						// place.
						jsonArray = Global.preguntas(level, chapter);
					} catch (Exception e) {
						e.printStackTrace();
						Global.log(e.toString());
					}
					questionCount = jsonArray != null ? jsonArray.length() : 0;
					questionCount = Math.min(questionCount, 5); // Only 5 questions possible
					leter=" pregunta en ";
					if (jsonArray != null && jsonArray.length()>1)
						leter=" preguntas en ";
					bookLabel.setText(bookName + " " + chapter);
					questionText.setText("Responde " + questionCount + leter+ 60 + " segundos");
					startButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.INVISIBLE);
					
					// In chapters 1 to 3 of the first two books the player must press start;
					// otherwise the quiz starts at once.
					if (chapter <= 3 && bookNumber <=1) return;
					startQuiz() ; 
					break;
				case 3:
					Intent myIntentSameP = new Intent("dama.android.JuegodelaBiblia.Puzzle"); 

					myIntentSameP.putExtra("Nivel", level);
					myIntentSameP.putExtra("Libro", bookName);
					myIntentSameP.putExtra("Capitulo", chapter);
					myIntentSameP.putExtra("Testamento", testament);
					myIntentSameP.putExtra("cantidadCapitulos", chapterCount);
					myIntentSameP.putExtra("numeroLibro", bookNumber);
					myIntentSameP.putExtra("fromGenesis", 0); 
					startActivity(myIntentSameP);
					finish();
					break;
				default:
					break; 
				} 
			} 
	}  

	public void Iniciar(View v) { 
		if (Global.actualizando) {
			Snackbar snackbar = Snackbar.make(v, "La aplicación se está actualizando, por favor espere...", Snackbar.LENGTH_LONG);
			snackbar.setAction("Action", null);
			snackbar.show();
			return;
		}
		startQuiz();
	}
	
	/** The login callback, holding this screen for SelectFbCallback. */
	public abstract class FbListener implements FacebookCallback<LoginResult> {
		/**
		 * Gives SelectFbCallback, which receives this listener, a reference to the enclosing
		 * activity.
		 */
		public final Select select = Select.this;
	}

	public void enqueueRecordUpdate() {
		// A one-off background job for updateRecordWrk, tagged so it can be found by that tag.
		OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(updateRecordWrk.class);
		// Tag the work request
		builder.addTag("Dama.android.juegodelabiblia.updateRecordWrk");
		OneTimeWorkRequest work = builder.build();

		WorkManagerImpl.getInstance(Global.context).enqueue(work);
		// The stored value is one past the last completed chapter, so a stored 54 shows chapter
		// 53's name.
		int maxCapitulo = prefs.getInt("maxCapitulo", 1) - 1;
		String maxChapter = Global.chapterName(maxCapitulo);
		// When Global.chapterName returns "ERROR", the greeting text is left as it is.
		if(maxChapter.equals("ERROR")) return;
		 
		facebookText.setText(nameParts[0]+ ", has jugado hasta" + "\n" + maxChapter); 
	}
}
