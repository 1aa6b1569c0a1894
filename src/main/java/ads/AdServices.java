/*
 * Process-wide service locator: getInstance builds one AdServices on the application context. The
 * constructor starts a WarmUpTask in the background and wires four Lazy suppliers from factories.
 * Both the config supplier and the request-queue supplier call the device supplier, so
 * TaskListener is a dependency of each. The request queue combines several provider singletons,
 * the shared NetworkProvider and a PreferenceStore over private SharedPreferences into an
 * AdRequestProvider.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

public class AdServices {

    public static volatile AdServices instance;

    public final Context context;

    public final Lazy<AdApi> requestQueueSupplier;
    public final Lazy<AdRequestBundle> adManagerSupplier;
    public final Lazy<AdEventSink> configSupplier;
    public final Lazy<TaskListener> deviceSupplier;

    public AdServices(Context applicationContext) {
        this.context = applicationContext;

        Context appContext = applicationContext.getApplicationContext();

        (new WarmUpTask(appContext)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        deviceSupplier = new Lazy<TaskListener>(new Lazy.Factory<TaskListener>() {
            @Override
            public TaskListener create() {
                return new DeviceProvider(context);
            }
        });

        configSupplier = new Lazy<AdEventSink>(new Lazy.Factory<AdEventSink>() {
            @Override
            public AdEventSink create() {
                // Building the event sink calls the device supplier first, because EventRecorder
                // takes the TaskListener.
                return new EventRecorder(deviceSupplier.get());
            }
        });

        requestQueueSupplier = new Lazy<AdApi>(new Lazy.Factory<AdApi>() {
            @Override
            public AdApi create() {
                TaskListener responseClient = deviceSupplier.get();

                // getNetworkClient returns the NetworkProvider singleton each time, so the config
                // factory and the request builder get the same client.
                RequestConfig.Factory configFactory = new RequestConfig.Factory(
                        new Transport(),
                        StorageProvider.getInstance(context),
                        CacheProvider.getInstance(context),
                        AppInfoProvider.getInstance(context),
                        ClockProvider.getInstance(context),
                        TaskProvider.getInstance(context),
                        getNetworkClient()
                );

                AdRequest2.Factory requestFactory = new AdRequest2.Factory(
                        new Transport()
                );

                ResponseParsers.Factory parserFactory = new ResponseParsers.Factory(
                        new Transport()
                );

                RequestBuilder.Builder builder = new RequestBuilder.Builder(
                        CacheProvider.getInstance(context),
                        new PreferenceStore(getPreferences()),
                        getNetworkClient(),
                        AppInfoProvider.getInstance(context)
                );

                return new AdRequestProvider(
                        responseClient,
                        configFactory,
                        requestFactory,
                        parserFactory,
                        builder,
                        StringDecoder.decode("L6AMiu9M3Gzzgb1DcC9zrDR9fhKqyqubFhk/uJfuERU")
                );
            }
        });

        adManagerSupplier = new Lazy<AdRequestBundle>(new Lazy.Factory<AdRequestBundle>() {
            @Override
            public AdRequestBundle create() {
                // Double-checked locking: the outer test skips the lock once ConfigLoader.instance
                // is set, and the inner test stops two threads that both saw null from each
                // building a loader.
                if (ConfigLoader.instance == null) {
                    synchronized (ConfigLoader.class) {
                        if (ConfigLoader.instance == null) {
                            ConfigLoader.instance = new ConfigLoader(
                                    context.getApplicationContext(),
                                    CacheProvider.getInstance(context)
                            );
                        }
                    }
                }
                ConfigSource config = ConfigLoader.instance;

                ConsentManager adManager = AdServiceLocator.getInstance(AdServices.this.context)
                        .createAdManager();

                return new AdRequestBundle(
                        config,
                        adManager
                );
            }
        });
    }

    public final NetworkProvider getNetworkClient() {
        // NetworkProvider is built at most once on the application context, and the lock is taken
        // only while the instance is still null.
        if (NetworkProvider.instance == null) {
            synchronized (NetworkProvider.class) {
                if (NetworkProvider.instance == null) {
                    NetworkProvider.instance = new NetworkProvider(context.getApplicationContext());
                }
            }
        }
        return NetworkProvider.instance;
    }

    public static AdServices getInstance(Context context) {
        // The volatile field is read once into a local for the fast path. The second read under
        // the lock picks up an instance another thread created between the first check and taking
        // the lock.
        AdServices result = instance;

        if (result == null) {
            synchronized (AdServices.class) {
                result = instance;

                if (result == null) {
                    // Passing the application context means the singleton never holds on to the
                    // caller's activity.
                    instance = new AdServices(context.getApplicationContext());
                    return instance;
                }
            }
        }

        return result;
    }

    public AdEventSink getConfig() {
        return configSupplier.get();
    }

    public SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the preference file readable only by this app.
        return context.getSharedPreferences("tappx", Context.MODE_PRIVATE);
    }

    public AdApi getRequestQueue() {
        return requestQueueSupplier.get();
    }
}
