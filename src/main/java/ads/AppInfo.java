/*
 * Holds an immutable snapshot of the app label, package name and device language. The nested
 * AppInfoProvider is a lazily created singleton, and createAppInfo reads these values fresh on
 * every call, so a later locale change shows up in the next AppInfo it builds.
 */
package ads;

import android.content.Context;

import java.util.Locale;

public final class AppInfo {

    /** Application label */
    public final String name;
    /** Application package name */
    public final String packageName;
    /** Language of the device locale, or 'en-us' if no locale is available */
    public final String language;

    public static class AppInfoProvider {

        public static volatile AppInfoProvider instance;

        public final Context context;

        public AppInfoProvider(Context context) {
            this.context = context;
        }

        /**
         * The first caller's context is kept as given for the rest of the process, and any context
         * passed by a later call is ignored.
         */
        public static final AppInfoProvider getInstance(Context context) {
            if(instance == null) {
                synchronized(AppInfoProvider.class) {
                    if(instance == null) {
                        instance = new AppInfoProvider(context);
                    }
                }
            }
            return instance;
        }

        public AppInfo createAppInfo() {
            String packageName = context.getPackageName();
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

            // The configuration locale is used first, then the default locale. getLanguage gives
            // only the language code, for example "fr" for fr_FR. The "en-us" fallback applies
            // only when both lookups give null.
            Locale locale = context.getResources().getConfiguration().locale;
            if(locale == null) {
                locale = Locale.getDefault();
            }
            String language = locale != null ? locale.getLanguage() : "en-us";

            return new AppInfo(appName, packageName, language);
        }

    }

    public AppInfo(String name, String packageName, String language) {
        this.name = name;
        this.packageName = packageName;
        this.language = language;
    }

}
