/*
 * Holds a Context and looks up the event sink through AdServices on each call, returning that
 * service's config.
 */
package ads;

import android.content.Context;

public class ServiceLocator {
    public static volatile ServiceLocator instance;
    public final Context context;

    public AdEventSink getEventSink() {
        return AdServices.getInstance(context).getConfig();
    }

    public ServiceLocator(Context context) {
        this.context = context;
    }
}
