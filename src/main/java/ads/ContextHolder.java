/*
 * Holds one Context reference so it can be passed around as an object.
 */
package ads;

import android.content.Context;

public class ContextHolder {

    public final Context context;

    public ContextHolder(Context c) {
        this.context = c;
    }
}
