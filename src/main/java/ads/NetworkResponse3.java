/*
 * Holds a response body, its headers and a timestamp, and decodes the body to text using the
 * charset named in Content-Type.
 */
package ads;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetworkResponse3 {

    public final byte[] data;
    public final Map<String, String> headers;
    public final long timestamp;

    public NetworkResponse3(final Map<String, String> headers, final byte[] data, final long timestamp) {
        this.data = data;
        this.headers = headers;
        this.timestamp = timestamp;
    }

    public String getText() {
        if (data == null) {
            return null;
        }

        String text;
        try {
            text = new String(data, getCharset(headers));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not recognise falls back to the platform default
            // charset.
            text = new String(this.data);
        }

        return text;
    }
    public static String getCharset(final Map<String, String> headers) {
        // ISO-8859-1 is used when no charset parameter is found.
        String charset = "ISO-8859-1";
        // A null headers map throws here, and both the header name and the charset key must match
        // exactly in case.
        String contentType = headers.get("Content-Type");

        if (contentType != null) {
            String[] params = contentType.split(";");

            // Parameters start at index 1 because index 0 is the media type. For example,
            // "text/html; charset=UTF-8" yields UTF-8, while a quoted value keeps its quotes.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    charset = pair[1];
                    break;
                }
            }
        }

        return charset;
    }
}
