package app.quiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import c.b.n0.v;
import c.b.u;

import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.R;

/**
 * A simple {@link b.l.b.m} subclass.
 */
public class ConfigFragment extends b.l.b.m {

    public ImageView bookImage;
    public TextView questionText;
    public Button videoButton;
    public VideoView videoView;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public long fbId;
    public String fbName;
    public ProfilePictureView profilePicture;
    public c.b.g callbackManager;
    public LoginButton loginButton;
    public Button publishButton;
    public TextView facebookText;
    public String shareText  = "Acabo de responder";
    public String chapterName = "";
    public String[] nameParts;
    public ImageView soundImage;
    public String connectMessage;
    public static final int DEFAULT_MODE = 0;

    public ConfigFragment() {
        // Required empty public constructor
    }


    @Override
    public void N(Bundle savedInstanceState) {
        super.N(savedInstanceState);
        if (this.g_2 != null) {
            this.g_2.getString("param1");
            this.g_2.getString("param2");
        }
    }

    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.config, container, false);
        prefs = n0().getSharedPreferences("MyPref", DEFAULT_MODE);
        prefsEditor = prefs.edit();
        PackageManager manager = n0().getPackageManager();
        String info = "";
        String packageName = n0().getPackageName();
        // If the package lookup fails, the version label stays empty.
        try {
            info = manager.getPackageInfo(
                    packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The hardware volume keys adjust the music stream while this screen is in front.
        n0().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        String section= "Juego de la Biblia ("+info+")";
        TextView versionText = (TextView) v.findViewById(R.id.version);
        versionText.setText(info);

        bookImage = (ImageView) v.findViewById(R.id.imgLibro);
        questionText = (TextView) v.findViewById(R.id.textoPregunta);
        videoButton = (Button) v.findViewById(R.id.botonVideo);
        videoView = (VideoView) v.findViewById(R.id.videoView);
        // The android.resource URI built from the package name and resource id lets the VideoView
        // play the raw resource directly.
        videoView.setVideoPath("android.resource://" + packageName + "/" + R.raw.instructions_small);

        fbId = prefs.getLong("fb_id", 0);
        fbName = prefs.getString("fb_name", "No Name");

        profilePicture = (ProfilePictureView) v.findViewById(R.id.fb_foto);
        facebookText = (TextView) v.findViewById(R.id.txtFacebook);

        publishButton = (Button) v.findViewById(R.id.fbPublish);
        // Starts as one empty element so nameParts[0] is valid even when no one is signed in.
        nameParts = new String[] {""};
        // Only a stored id above zero counts as signed in. Logout writes 0 back, so the profile,
        // book image and share button keep their layout state until a login stores an id.
        if (fbId > 0) {
            int maxCapitulo = prefs.getInt("maxCapitulo", 1);
            // Only the first word of the stored name is shown, so the default "No Name" shows as
            // "No". An empty name still splits into one empty element, so index 0 always exists.
            nameParts = fbName.split(" ");
            profilePicture.setProfileId(String.valueOf(fbId));
            publishButton.setVisibility(v.VISIBLE);
            // maxCapitulo is stored counting from 1, so both lookups pass it minus one: the
            // default of 1 becomes 0.
            bookImage.setImageResource(Global.h(maxCapitulo-1));
            bookImage.setVisibility(v.VISIBLE);
            questionText.setText(nameParts[0]);
            chapterName = Global.f(maxCapitulo-1);
            facebookText.setText(nameParts[0] + C(R.string.has_jugado)+ "\n" +chapterName);
        }
        // Facebook login callbacks
        callbackManager = new c.b.m0.e();
        loginButton = (LoginButton) v.findViewById(R.id.login_button);
        loginButton.setPermissions("public_profile");
        loginButton.d(callbackManager, new c.b.k() {
            @Override
            public void a(Object object) {
                v response = (v) object;
                // Here this is the anonymous login callback, not the fragment.
                u request = u.m(response.a, new MainFbCallback(this));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.f = parameters;
                request.e();
            }

            @Override
            public void b() {

            }

            @Override
            public void c(c.b.m error) {
                Toast.makeText(g(), "error al acceder a Facebook", Toast.LENGTH_SHORT).show();
                Global.a("Error al acceder a Facebook");
                Global.a(error.toString());

            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fbId is read when the click happens, so after a logout on this screen the click
                // does nothing.
                if (fbId > 0) {
                    shareText = C(R.string.hola) + "\n" +
                            C(R.string.llegado) + " " +
                            chapterName + " " +
                            C(R.string.jugando) + " " +
                            C(R.string.app_name) + ".\n" +
                            C(R.string.quien_supera);
                    c.b.m0.h shareDialog = new c.b.o0.c.a_2(n0());
                    // Shares only when the dialog can show this content type; otherwise the click
                    // does nothing.
                    if (c.b.o0.c.a_2.f(c.b.o0.b.f.class)) {
                        c.b.o0.b.f.b_2 builder = new c.b.o0.b.f.b_2();
                        builder.f = shareText;
                        builder.a = Uri.parse(C(R.string.url_store));
                        shareDialog.c(builder.a());
                    }

                }
            }
        });
        soundImage = (ImageView) v.findViewById(R.id.iSonido);
        CheckBox soundCheckBox = (CheckBox) v.findViewById(R.id.cbSonido);

        // Sound counts as on when no choice has been saved.
        if (prefs.getBoolean("Sonido",true)) {
            soundCheckBox.setChecked(true);
            soundImage.setImageDrawable(o0().getResources().getDrawable(R.drawable.sonido_up, o0().getTheme()));
                   }
        else {
            soundCheckBox.setChecked(false);
            soundImage.setImageDrawable(o0().getResources().getDrawable(R.drawable.sonido_down, o0().getTheme()));
        }

        soundCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. apply writes the preference in the background.
                boolean sonido = ((CheckBox) view).isChecked();
                if (sonido) {
                    soundImage.setImageDrawable(o0().getResources().getDrawable(R.drawable.sonido_up, o0().getTheme()));
                    prefsEditor.putBoolean("Sonido", true).apply();
                } else {
                    soundImage.setImageDrawable(o0().getResources().getDrawable(R.drawable.sonido_down, o0().getTheme()));
                    prefsEditor.putBoolean("Sonido", false).apply();
                }
            }
        });

        // When the video ends on its own, the play button comes back and the video is hidden.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoButton.setVisibility(v.VISIBLE);
                videoView.setVisibility(v.INVISIBLE);
            }
        });

        final Button stopButton = (Button) v.findViewById(R.id.botonStop);

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoButton.setVisibility(v.INVISIBLE);
                // The video and the stop button are raised above the other views before they are
                // shown.
                videoView.bringToFront();
                stopButton.bringToFront();
                videoView.setVisibility(v.VISIBLE);
                stopButton.setVisibility(v.VISIBLE);
                videoView.start();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the same views as natural completion and also hides the stop button.
                videoView.stopPlayback();
                videoButton.setVisibility(v.VISIBLE);
                videoView.setVisibility(v.INVISIBLE);
                stopButton.setVisibility(v.INVISIBLE);
            }
        });
        connectMessage = n0().getString(R.string.conect_facebook);
        Global.a("Settings: Max Capitulo " + prefs.getInt("maxCapitulo", 1));

        return v;
    }

    @Override
    public void f0() {
        super.E = true;
        loginButton.setFragment(this);

        // Resets the stored Facebook data when the user logs out
        c.b.f accessTokenTracker = new c.b.f() {

            @Override
            public void a(c.b.a_2 oldToken, c.b.a_2 newToken) {
                // The id goes back to 0 and maxCapitulo to 1, the same defaults read elsewhere, so
                // the next time the view is built it skips the signed-in branch.
                if (newToken == null) {
                    facebookText.setText(connectMessage);
                    fbId = 0;
                    fbName = null;
                    nameParts = new String[] { "" };
                    // Putting null removes the key, so a later read returns the "No Name" default.
                    prefsEditor.putString("fb_name", null);
                    prefsEditor.putLong("expires_in", 1);
                    prefsEditor.putLong("fb_id", fbId);
                    prefsEditor.putInt("maxCapitulo", 1);
                    prefsEditor.apply();
                    profilePicture.setProfileId("0");
                    publishButton.setVisibility(View.INVISIBLE);
                    bookImage.setVisibility(View.INVISIBLE);
                    questionText.setText("");
                }
            }
        };
    }

    @Override
    public void I(int requestCode, int resultCode, Intent data) {
        ((c.b.m0.e) callbackManager).a(requestCode, resultCode, data);
        super.I(requestCode, resultCode, data);
    }
}
