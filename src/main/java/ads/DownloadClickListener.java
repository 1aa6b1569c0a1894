/*
 * Dialog button handler that downloads its URL through the MediaDownloader using the stored
 * context and callback. The pressed button is ignored, so any button wired to this handler starts
 * the download.
 */
package ads;

import android.content.Context;
import android.content.DialogInterface;

public class DownloadClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public final String url;

    public final MediaDownloader.DownloadCallback callback;

    public final MediaDownloader downloader;

    public DownloadClickListener(MediaDownloader downloader, Context context, String url, MediaDownloader.DownloadCallback callback) {
        this.downloader = downloader;
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.downloader.downloadFile(this.context, this.url, this.callback);
    }
}
