/*
 * Keeps one process-wide locator holding the application context and a single TaskQueue.
 * createAdManager builds new EnvironmentProvider, Dispatcher, Clock and StoreHolder objects on
 * each call from the AdServices settings, but passes the same TaskQueue each time, so every
 * manager made here shares it.
 */
package ads;

import android.content.Context;

/**
 * Process-wide singleton that builds {@link ConsentManager} instances.
 */
public final class AdServiceLocator {

    public static volatile AdServiceLocator instance;

    public final Context context;
    public final TaskQueue store;

    public AdServiceLocator(Context context) {
        this.context = context;
        this.store = new TaskQueue();
    }

    public static AdServiceLocator getInstance(Context context) {
        // The volatile field is read once so the lock is skipped after setup, and the second check
        // inside the lock stops two threads from both constructing. Later context arguments are
        // ignored.
        AdServiceLocator instance = AdServiceLocator.instance;
        if (instance == null) {
            synchronized(AdServiceLocator.class) {
                instance = AdServiceLocator.instance;
                if (instance == null) {
                    AdServiceLocator.instance = instance = new AdServiceLocator(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final AdServices getSettings() {
        return AdServices.getInstance(context);
    }

    public ConsentManager createAdManager() {
        EnvironmentProvider environmentProvider = new EnvironmentProvider(getSettings().getPreferences());
        Dispatcher dispatcher = new Dispatcher(getSettings().getRequestQueue(), new Clock(getSettings().getPreferences()));
        return new ConsentManager(environmentProvider, dispatcher, store, new StoreHolder(getSettings().getRequestQueue()));
    }

}
