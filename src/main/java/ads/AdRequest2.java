/*
 * Sends a POST ad request and turns the reply into an AdResponse or an AdError. The URL gets a
 * decoded string appended once at construction, then a fresh timestamp query parameter each time
 * getUrl is read. The body goes out as UTF-8 and the headers are whatever getParams returns.
 * parseNetworkResponse hands the raw response to the Transport and checks the first parsed item.
 * Factory only carries a Transport.
 */
package ads;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class AdRequest2 extends Request<AdResponse> {

    public final Transport transport;
    public final String url;
    public final String body;

    /**
     * Query parameter name, decoded once when the class loads and shared by every request.
     */
    public static final String timestampParam = DecoderImpl.decode("7lAm3cGZz4MMRzfjNT4s5w");

    /**
     * Creates a new POST request.
     *
     * @param url               base URL of the request
     * @param body              request body, may be <tt>null</tt>
     */
    public AdRequest2(Transport transport, String url, String body, Result.SuccessCallback<AdResponse> listener, Result.ErrorCallback errorListener) {
        super(listener, errorListener);
        this.transport = transport;
        this.url = url + DecoderImpl.decode("J2+md0qp82FLvsRk4PIP3g");
        this.body = body;

        // Caching is off, so each load reaches the server, and every request gets the same fixed
        // retry policy.
        this.shouldCache = false;
        this.retryPolicy = new RetryPolicy(10000, 1, 1f);
    }

    @Override
    public String getUrl() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Recomputed on every call in whole seconds, so 1700000000123 ms becomes 1700000000 and
        // two calls can give different URLs.
        builder.appendQueryParameter(timestampParam, String.valueOf(System.currentTimeMillis() / 1000));
        return builder.build().toString();
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public Map<String, String> getHeaders() {
        return getParams();
    }

    @Override
    public byte[] getBody() {
        byte[] result = null;
        if(body != null) {
            try {
                result = body.getBytes("utf-8");
            } catch(UnsupportedEncodingException ignore) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                return null;
            }
        }
        return result;
    }

    @Override
    public Result<AdResponse> parseNetworkResponse(NetworkResponse3 response) {
        Result<AdResponse> adResult;
        try {

            // parse the response
            LoadState state = transport.send(response);

            // An empty item list means the server had no ad, which is reported as NO_FILL rather
            // than as a parse failure.
            if (!state.items.isEmpty()) {
                AdResponseData result = state.items.get(0);
                // The first item must be an AdResponse; any other AdResponseData type is thrown as
                // ParseException2 and becomes PARSE_ERROR in the catch below.
                if (!(result instanceof AdResponse)) {
                    throw new ParseException2();
                }

                adResult = new Result<>((AdResponse) result);
            } else {
                adResult = new Result<>(new AdError(AdError.Type.NO_FILL));
            }

        } catch (ParseException2 ignore) {
            adResult = new Result<>(new AdError(AdError.Type.PARSE_ERROR));
        }
        return adResult;
    }

    public static class Factory {

        public final Transport transport;

        public Factory(Transport transport) {
            this.transport = transport;
        }
    }

}
