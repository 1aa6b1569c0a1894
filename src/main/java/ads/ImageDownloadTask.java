/*
 * Downloads one image URL on a background thread into a "Pictures" folder under external storage,
 * asks MediaScanner to index it, and shows a toast with the outcome on the main thread.
 * FileNameResolver names the file from the Location header when present, otherwise from the
 * request URI, plus an image extension taken from Content-Type. On failure, onPostExecute also
 * reports an error through the CommandHandler.StorePictureListener reached via
 * ImageSaver.DownloadCallback, so listener must be that callback type.
 */
package ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

    public final Context context;
    public final DownloadListener listener;
    public final FileNameResolver nameResolver;

    public ImageDownloadTask(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.nameResolver = new FileNameResolver();
    }

    @Override
    public Boolean doInBackground(String... params) {
        // Missing input returns false before any storage or network access.
        if (params == null || params.length == 0 || params[0] == null) {
            return false;
        }
        
        File directory = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // The mkdirs result is not checked; if the folder cannot be created, opening the output
        // stream throws and the download counts as failed.
        directory.mkdirs();

        String url = params[0];
        File file = null;
        BufferedInputStream is = null;
        FileOutputStream fos = null;

        try {
            URI requestUri = URI.create(url);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and read timeouts are 15 seconds.
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            is = new BufferedInputStream(c.getInputStream());

            String location = c.getHeaderField("Location");
            // A non-empty Location header names the file instead of the request URL.
            URI fileUri = !TextUtils.isEmpty(location) ? URI.create(location) : requestUri;
            String fileName = nameResolver.resolveFileName(fileUri, c.getHeaderFields());

            File target = new File(directory, fileName);
            fos = new FileOutputStream(target);
            // Copies in 16 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[16 * 1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }

            MediaScanner scanner = new MediaScanner(context);
            scanner.scanFile(target, null);
            // file is set only after the write and the scan, so any exception before this point
            // leaves it null and the task returns false.
            file = target;

        } catch (Exception e) {
            // a failed download leaves file unset, so the task reports failure
        } finally {
            // Both streams are closed whatever happened, and errors while closing are ignored.
            if(is != null)
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            if(fos != null)
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
        }
        return file != null;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            Toast.makeText(((ImageSaver.DownloadCallback) listener).context, "Image downloaded", Toast.LENGTH_SHORT).show();
        } else {
            ImageSaver.DownloadCallback callback = (ImageSaver.DownloadCallback) listener;
            Toast.makeText(callback.context, "Image download failed", Toast.LENGTH_SHORT).show();
            ImageSaver.Listener saveListener = callback.listener;
            Exception e = new DownloadException("Download error");
            CommandHandler.StorePictureListener storeListener = (CommandHandler.StorePictureListener) saveListener;
            // The fixed message "Download error" is reported against the command that asked for
            // the picture.
            storeListener.handler.reportError(storeListener.command, e.getMessage());
        }
    }

    public interface DownloadListener {
    }

    public static final class FileNameResolver {

        /**
         * Takes the last path segment and adds the image subtype as an extension when it is
         * missing. For path /img/photo with Content-Type "image/png; charset=x", the field
         * "image/png" gives ".png" and the name "photo.png"; /img/pic.png stays "pic.png". Without
         * an image type the segment is used as is, and a null path or null headers give null.
         */
        public final String resolveFileName(URI url, Map<String, List<String>> headers) {
            String fileName = null;
            String path = url.getPath();
            if (path != null && headers != null) {
                String currentName = new File(path).getName();
                List<String> headList = headers.get("Content-Type");
                if(headList != null && !headList.isEmpty() && headList.get(0) != null) {
                    String contentType = headList.get(0);

                    String[] fields = contentType.split(";");
                    for (String field : fields) {
                        if (field.contains("image/")) {
                            String extension = "." + field.split("/")[1];
                            if (!currentName.endsWith(extension)) {
                                fileName = currentName + extension;
                            } else {
                                fileName = currentName;
                            }
                            break;
                        }
                    }
                }
                if(fileName == null) {
                    fileName = currentName;
                }
            }
            return fileName;
        }
    }

}
