/*
 * Closes the video activity when the attached view is clicked, by casting the host's activity and
 * finishing it.
 */
package ads;

import android.view.View;

import com.tappx.sdk.android.VideoAdActivity;

/**
 * Video close click listener.
 */
public class VideoCloseListener implements View.OnClickListener {

    public final VideoPlayerHost host;

    public VideoCloseListener(VideoPlayerHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        ((VideoAdActivity)host.activity).finish();
    }
}
