/*
 * Settings screen showing the app version, the stored Facebook profile with the furthest chapter
 * reached, a sound toggle and an intro video. It reads fb_id, fb_name, maxCapitulo and Sonido from
 * the "MyPref" preferences. A Facebook login starts a Graph "me" request handled by
 * ConfigFbCallback, and an access token tracker clears the stored profile on logout. Login results
 * reach the registered callback only because onActivityResult forwards them to loginCallbacks.
 */
package dama.android.juegodelabiblia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.quiz.ConfigFbCallback;

import androidx.appcompat.app.AppCompatActivity;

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

public class Config extends AppCompatActivity {

    /**
     * A value of 0 means no user; the profile display and the publish button both require a value
     * above 0.
     */
    public long facebookId;
    public ImageView bookImage, soundImage;
    public String[] names;
    /**
     * playedText holds the furthest chapter's name. It is set only when a user is stored, and it
     * fills the share message.
     */
    public String facebookName, playedText = "";
    public int chapter;
    public SharedPreferences prefs;
    public TextView questionText, facebookText;
    public ProfilePictureView profilePicture;
    public Button videoButton, publishButton;
    public VideoView videoView;
    public CallbackManager loginCallbacks;
    public String shareMessage = "Acabo de responder";
    public SharedPreferences.Editor editor;
    public AccessTokenTracker accessTokenTracker;

    @Override
    public void onBackPressed() {
        // While the video plays, Back stops it and restores the play button instead of leaving the
        // screen.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
            videoButton.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.config);

        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = prefs.edit();

        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the lookup fails, the title shows "Juego de la Biblia ()".
            versionName = "";
        }

        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        String tit = "Juego de la Biblia (".concat(versionName).concat(")");

        TextView titleText = findViewById(R.id.textView);
        titleText.setText(tit);

        bookImage = findViewById(R.id.imgLibro);
        this.questionText = findViewById(R.id.textoPregunta);
        this.videoButton = findViewById(R.id.botonVideo);
        this.videoView = findViewById(R.id.videoView);

        videoView.setVideoPath(
                new StringBuilder()
                        .append("android.resource://")
                        .append(getPackageName())
                        .append("/")
                        .append(R.raw.video).toString()
        );

        facebookId = this.prefs.getLong("fb_id", 0);
        facebookName = this.prefs.getString("fb_name", "No Name");

        profilePicture = findViewById(R.id.fb_foto);
        facebookText = findViewById(R.id.txtFacebook);
        publishButton = findViewById(R.id.fbPublish);

        // Starts as a single empty part, the same value the logout handler resets it to.
        names = new String[]{""};

        if (facebookId > 0) {

            // maxCapitulo is treated as 1-based. The default 1 and a stored 3 give image and name
            // indexes 0 and 2.
            chapter = this.prefs.getInt("maxCapitulo", 1);
            // Only the first word is used in the greeting, so "Ana María" shows "Ana".
            names = facebookName.split(" ");
            profilePicture.setProfileId(String.valueOf(facebookId));
            publishButton.setVisibility(View.VISIBLE);

            bookImage.setImageResource(Global.chapterImage(chapter - 1));
            bookImage.setVisibility(View.VISIBLE);
            questionText.setText(getString(R.string.bienvenido).concat("\n").concat(names[0]));
            playedText = Global.chapterName(chapter - 1);
            facebookText.setText(names[0].concat(getString(R.string.has_jugado)).concat("\n").concat(playedText));
        }

        loginCallbacks = new CallbackManagerImpl();

        LoginButton mFacebookLogin = findViewById(R.id.login_button);
        mFacebookLogin.setPermissions("public_profile");
        mFacebookLogin.registerCallback(loginCallbacks, new FbListener() {
            @Override
            public void onSuccess(LoginResult result) {
                Bundle params = new Bundle();
                params.putString("fields", "id,name,email,gender, birthday");
                // Here this is the FbListener, whose config field lets ConfigFbCallback reach this
                // activity.
                GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new ConfigFbCallback(this));
                request.setParameters(params);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(Config.this, "error al acceder a Facebook", Toast.LENGTH_SHORT).show();
                Global.log("Error al acceder a Facebook");
                Global.log(exception.toString());
            }
        });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // A null current token means the user logged out. The stored profile is cleared
                // and fb_id is written as 0, so the next opening skips the profile branch and
                // Actualizar skips the score upload.
                if (currentAccessToken == null) {
                    facebookText.setText(getString(R.string.conect_facebook));
                    facebookId = 0;
                    facebookName = null;
                    names = new String[]{""};
                    editor.putString("fb_name", facebookName);
                    // expires_in is written as 1 but is not read anywhere in this screen.
                    editor.putLong("expires_in", 1);
                    editor.putLong("fb_id", facebookId);
                    editor.apply();
                    profilePicture.setProfileId(String.valueOf(0));
                    publishButton.setVisibility(View.INVISIBLE);
                    bookImage.setVisibility(View.INVISIBLE);
                    questionText.setText("");
                }
            }
        };

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs a stored user. If ShareDialog cannot show link content, the click
                // does nothing.
                if (facebookId > 0) {
                    shareMessage = getString(R.string.hola).concat("\n")
                            .concat(getString(R.string.llegado)).concat(" ")
                            .concat(playedText).concat(" ")
                            .concat(getString(R.string.jugando)).concat(" ")
                            .concat(getString(R.string.app_name)).concat(".\n")
                            .concat(getString(R.string.quien_supera));

                    ShareDialog shareDialog = new ShareDialog(Config.this);
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                        builder.setQuote(shareMessage);
                        builder.setContentUrl(Uri.parse(getString(R.string.url_store)));
                        shareDialog.show(builder.build());
                    }
                }
            }
        });

        soundImage = findViewById(R.id.iSonido);
        CheckBox soundCheck = findViewById(R.id.cbSonido);

        // Sound defaults to on when never saved. The checkbox and icon follow the stored value,
        // and each click saves the new state at once.
        boolean sonido = prefs.getBoolean("Sonido", true);

        if (sonido) {
            soundCheck.setChecked(true);
            soundImage.setImageDrawable(getResources().getDrawable(R.drawable.sonido_up));
        } else {
            soundCheck.setChecked(false);
            soundImage.setImageDrawable(getResources().getDrawable(R.drawable.sonido_down));
        }

        soundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    soundImage.setImageDrawable(getResources().getDrawable(R.drawable.sonido_up));
                    editor.putBoolean("Sonido", true).apply();
                } else {
                    soundImage.setImageDrawable(getResources().getDrawable(R.drawable.sonido_down));
                    editor.putBoolean("Sonido", false).apply();
                }
            }
        });

        videoView.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        // When the video ends, the button comes back and the view hides, undoing
                        // what Reproducir set.
                        videoButton.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.INVISIBLE);
                    }
                }
        );
    }

    /** The login callback, holding this screen for ConfigFbCallback. */
    public abstract class FbListener implements FacebookCallback<LoginResult> {
        public final Config config = Config.this;
    }

    /**
     * Maneja evento de botón Video, mostrando el VideoView y Reproduciendo el video.
     *
     * @param view la vista sobre la cual se hizo click al botón.
     */
    public void Reproducir(View view) {
        // Hides the button before showing and starting the video. Back and the completion listener
        // restore this state.
        this.videoButton.setVisibility(View.INVISIBLE);
        this.videoView.setVisibility(View.VISIBLE);
        this.videoView.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding here lets the Facebook login button deliver its result to the FbListener
        // registered in onCreate.
        loginCallbacks.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops the tracker so it no longer acts on token changes after this activity is gone.
        accessTokenTracker.stopTracking();
        super.onDestroy();
    }
}
