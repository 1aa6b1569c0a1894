package ads;

import java.io.IOException;
import java.util.Map;

public abstract class NetworkStack {
    /**
     * Performs the given request.
     *
     * @param request           the request to perform
     * @param additionalHeaders additional headers to be sent with the request
     * @return the response
     */
    public abstract NetworkResponse performRequest(NetworkRequest<?> request, Map<String, String> additionalHeaders) throws IOException;
}
