/*
 * Shows a start button that plays the video bundled in res/raw in its place. onCreate binds both
 * views and sets the path. Reproducir hides the button and starts playback. The completion
 * listener swaps the views back, so the video can be played again. Salir closes the activity.
 */
package dama.android.juegodelabiblia;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class Video extends AppCompatActivity
{
    public Button botonVideo;
    public VideoView videoView;

    public void Reproducir(View V)
    {
        botonVideo.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();

    }

    public void Salir(View V)
    {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video);
        botonVideo = findViewById(R.id.botonVideo);
        videoView = findViewById(R.id.videoView);

        // The android.resource URI points VideoView at the raw resource by its id inside this
        // package.
        videoView.setVideoPath("android.resource://"+ getPackageName() + "/" + R.raw.video);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {

            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Restoring the button on completion lets Reproducir start the video again from
                // the same screen.
                botonVideo.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);

            }
        });


    }
}
