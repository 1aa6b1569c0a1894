/*
 * Pairs a context with a download callback and serves as the listener handed to ImageDownloadTask.
 */
package ads;

import android.content.Context;

public class DownloadContext implements ImageDownloadTask.DownloadListener {
    public final MediaDownloader.DownloadCallback callback;

    public final Context context;

    public DownloadContext(Context context, MediaDownloader.DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
