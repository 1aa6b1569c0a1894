/*
 * Handles media player errors by making the host's view visible, if it has one, and logging a
 * severe message.
 */
package ads;

import android.media.MediaPlayer;
import android.view.View;

import java.util.logging.Level;

/**
 * Listens video errors.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public final VideoPlayerHost host;

    public VideoErrorListener(VideoPlayerHost host) {
        this.host = host;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (host.view != null) {
            host.view.setVisibility(View.VISIBLE);
        }
        String message = "Video cannot be played.";
        SdkLogger.logger.log(Level.SEVERE, message, (Throwable) null);
        // Returning false tells MediaPlayer the error was not handled, so it then calls any
        // completion listener that is set.
        return false;
    }
}
