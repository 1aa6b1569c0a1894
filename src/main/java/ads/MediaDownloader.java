/*
 * Helpers for saving ad media. They check whether a calendar insert can be handled, and whether
 * external storage is mounted with write permission granted. They also start file downloads on a
 * background task.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import common.SystemUtils;

public class MediaDownloader {
    public final FileHelper fileHelper;

    public interface DownloadCallback {
    }

    public MediaDownloader() {
        this.fileHelper = new FileHelper();
    }

    public boolean canAddCalendarEvent(Context context) {
        // Asks SystemUtils whether an INSERT intent for the calendar event type can be handled.
        return SystemUtils.canHandleIntent(context, (new Intent("android.intent.action.INSERT")).setType("vnd.android.cursor.item/event"));
    }

    public boolean hasStoragePermission(Context context) {
        return ("mounted".equals(Environment.getExternalStorageState()) &&
                SystemUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    public void downloadFile(Context context, String url, final DownloadCallback callback) {
        DownloadContext downloadContext = new DownloadContext(context, callback);
        ImageDownloadTask task = new ImageDownloadTask(context, downloadContext);
        // THREAD_POOL_EXECUTOR lets downloads run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        task.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url });
    }

}
