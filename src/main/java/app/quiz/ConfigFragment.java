/*
 * Builds the settings screen: the app version, an instructions video with play and stop buttons, a
 * sound toggle, and a Facebook section. Its state lives in the "MyPref" preferences. A stored
 * fb_id above 0 makes the screen show the profile picture, the publish button and the chapter
 * reached according to maxCapitulo. Login results reach the registered FbListener through
 * onActivityResult, which hands them to callbackManager, and onResume points the login button at
 * this fragment. The token tracker created in onResume returns the stored Facebook data to the
 * no-account state on logout, and onDestroy stops it.
 */
package app.quiz;

import android.content.Context;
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

import androidx.fragment.app.Fragment;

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

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConfigFragment extends Fragment {

    public ImageView bookImage;
    public TextView questionText;
    public Button videoButton;
    public VideoView videoView;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * The stored Facebook id. A value of 0 means no account, and both the initial Facebook display
     * and the publish handler test fbId > 0.
     */
    public long fbId;
    public String fbName;
    public ProfilePictureView profilePicture;
    public CallbackManager callbackManager;
    public LoginButton loginButton;
    public Button publishButton;
    public TextView facebookText;
    /**
     * Replaced by the full message on each publish tap that passes the account check.
     */
    public String shareText  = "Acabo de responder";
    /**
     * Filled in when a saved account exists at view creation, and embedded in the publish message.
     */
    public String chapterName = "";
    /**
     * fbName split on single spaces. Element 0 is shown as the first name, so "First Last" shows
     * "First". It is reset to a single empty string when there is no account.
     */
    public String[] nameParts;
    public ImageView soundImage;
    public String connectMessage;
    public AccessTokenTracker accessTokenTracker;

    public ConfigFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.config, container, false);
        // prefs and prefsEditor are shared by the listeners below and by the logout tracker, so
        // they are set first. ProgressSyncTask reads the same "MyPref" file and the same
        // maxCapitulo key.
        prefs = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        PackageManager manager = requireActivity().getPackageManager();
        String info = "";
        String packageName = requireActivity().getPackageName();
        // If the package lookup fails, the stack trace is printed and the version label stays
        // empty instead of the view failing.
        try {
            info = manager.getPackageInfo(
                    packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // While this activity is showing, the volume keys adjust the music stream.
        requireActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        TextView versionText = v.findViewById(R.id.version);
        versionText.setText(info);

        bookImage = v.findViewById(R.id.imgLibro);
        questionText = v.findViewById(R.id.textoPregunta);
        videoButton = v.findViewById(R.id.botonVideo);
        videoView = v.findViewById(R.id.videoView);
        // An android.resource URI built from the package name and the raw id plays the bundled
        // video straight from the app resources. Playback starts only when videoButton is tapped.
        videoView.setVideoPath("android.resource://" + packageName + "/" + R.raw.instructions_small);

        fbId = prefs.getLong("fb_id", 0);
        fbName = prefs.getString("fb_name", "No Name");

        profilePicture = v.findViewById(R.id.fb_foto);
        facebookText = v.findViewById(R.id.txtFacebook);

        publishButton = v.findViewById(R.id.fbPublish);
        nameParts = new String[] {""};
        // With a saved account, maxCapitulo (default 1) is shifted down by one before going to
        // Global, so a stored 1 uses index 0 for both the image and the chapter name.
        if (fbId > 0) {
            int maxCapitulo = prefs.getInt("maxCapitulo", 1);
            nameParts = fbName.split(" ");
            profilePicture.setProfileId(String.valueOf(fbId));
            publishButton.setVisibility(v.VISIBLE);
            bookImage.setImageResource(Global.chapterImage(maxCapitulo-1));
            bookImage.setVisibility(v.VISIBLE);
            questionText.setText(nameParts[0]);
            chapterName = Global.chapterName(maxCapitulo-1);
            facebookText.setText(nameParts[0] + getString(R.string.has_jugado)+ "\n" +chapterName);
        }
        // Facebook login callbacks
        callbackManager = new CallbackManagerImpl();
        loginButton = v.findViewById(R.id.login_button);
        loginButton.setPermissions("public_profile");
        // This callback fires only when onActivityResult passes the login result to the same
        // callbackManager.
        loginButton.registerCallback(callbackManager, new FbListener() {
            @Override
            public void onSuccess(LoginResult response) {
                // On success the listed profile fields are requested asynchronously.
                // MainFbCallback receives this listener, which exposes the fragment through
                // configFragment.
                GraphRequest request = GraphRequest.newMeRequest(response.getAccessToken(), new MainFbCallback(this));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // A cancelled login leaves the screen and the preferences unchanged.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getActivity(), "error al acceder a Facebook", Toast.LENGTH_SHORT).show();
                Global.log("Error al acceder a Facebook");
                Global.log(error.toString());

            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without an account id, or when the share dialog cannot show link
                // content. The message joins string resources with chapterName, and the link comes
                // from the url_store resource.
                if (fbId > 0) {
                    shareText = getString(R.string.hola) + "\n" +
                            getString(R.string.llegado) + " " +
                            chapterName + " " +
                            getString(R.string.jugando) + " " +
                            getString(R.string.app_name) + ".\n" +
                            getString(R.string.quien_supera);
                    ShareDialog shareDialog = new ShareDialog(requireActivity());
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                        builder.setQuote(shareText);
                        builder.setContentUrl(Uri.parse(getString(R.string.url_store)));
                        shareDialog.show(builder.build());
                    }

                }
            }
        });
        soundImage = v.findViewById(R.id.iSonido);
        CheckBox soundCheckBox = v.findViewById(R.id.cbSonido);

        // The checkbox and its icon start from "Sonido", which counts as on when it has never been
        // stored.
        if (prefs.getBoolean("Sonido",true)) {
            soundCheckBox.setChecked(true);
            soundImage.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.sonido_up, requireContext().getTheme()));
                   }
        else {
            soundCheckBox.setChecked(false);
            soundImage.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.sonido_down, requireContext().getTheme()));
        }

        soundCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked state after the click decides both the icon and the stored value.
                // apply writes it without blocking the UI thread.
                boolean sonido = ((CheckBox) view).isChecked();
                if (sonido) {
                    soundImage.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.sonido_up, requireContext().getTheme()));
                    prefsEditor.putBoolean("Sonido", true).apply();
                } else {
                    soundImage.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.sonido_down, requireContext().getTheme()));
                    prefsEditor.putBoolean("Sonido", false).apply();
                }
            }
        });

        // When the video finishes on its own, the play button appears again and the video hides.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoButton.setVisibility(v.VISIBLE);
                videoView.setVisibility(v.INVISIBLE);
            }
        });

        final Button stopButton = v.findViewById(R.id.botonStop);

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bringing the video forward and then the stop button keeps the stop button above
                // the video, so it can still be tapped while the video plays.
                videoButton.setVisibility(v.INVISIBLE);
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
                // Stopping returns the layout to its idle state: play button visible, video and
                // stop button hidden.
                videoView.stopPlayback();
                videoButton.setVisibility(v.VISIBLE);
                videoView.setVisibility(v.INVISIBLE);
                stopButton.setVisibility(v.INVISIBLE);
            }
        });
        // Read here while the fragment is attached, so the logout tracker can show it later
        // without a context lookup.
        connectMessage = requireActivity().getString(R.string.conect_facebook);
        Global.log("Settings: Max Capitulo " + prefs.getInt("maxCapitulo", 1));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pointing the login button at this fragment makes the login result come back through this
        // fragment's onActivityResult.
        loginButton.setFragment(this);

        // Resets the stored Facebook data when the user logs out; the tracker of an earlier resume stops
        if (accessTokenTracker != null) accessTokenTracker.stopTracking();
        accessTokenTracker = new AccessTokenTracker() {

            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
                // Only logout, signalled by a null new token, is handled. Fields and preferences
                // go back to the no-account state and maxCapitulo resets to 1. Putting a null
                // fb_name removes the key, so the next view creation reads "No Name" again.
                if (newToken == null) {
                    facebookText.setText(connectMessage);
                    fbId = 0;
                    fbName = null;
                    nameParts = new String[] { "" };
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
    public void onDestroy() {
        // Stops the latest tracker so that it no longer touches this fragment's views after
        // destruction.
        if (accessTokenTracker != null) accessTokenTracker.stopTracking();
        super.onDestroy();
    }

    /** The login callback, holding this screen for MainFbCallback. */
    public abstract class FbListener implements FacebookCallback<LoginResult> {
        public final ConfigFragment configFragment = ConfigFragment.this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded first so that the Facebook SDK can match its request code and
        // invoke the registered login callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
