/*
 * One cached response: body bytes, a tag, several time values, and headers kept both as a map and
 * as a list.
 */
package ads;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface CacheModel {
    class CacheEntry {
        public byte[] data;

        public String etag;

        public long serverDate;

        public long ttl;

        public long softTtl;

        public long ttlExpiry;

        /**
         * Starts as an immutable empty map, so readers see no null before headers are assigned.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public List<b3> headerList;
    }
}
