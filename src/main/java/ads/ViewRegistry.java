/*
 * Creates the single ViewRegistry and a process-wide map of integer keys to ViewEntry objects when
 * the class loads; the map is synchronized for each call.
 */
package ads;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ViewRegistry {

    public static final ViewRegistry instance;
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, ViewEntry> requests;

    static {
        instance = new ViewRegistry();
        requests = Collections.synchronizedMap(new HashMap<Integer, ViewEntry>());
    }

    public static class ViewEntry {
        public ViewContent content;
    }

}
