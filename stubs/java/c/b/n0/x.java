// Stand-in for Google Mobile Ads set-up, MobileAds (not the real SDK): keeps the request configuration and the context.
package c.b.n0;

import android.content.Context;
import c.c.b.a.a.p;

public final class x {
    static p configuration;
    static Context context;

    public static void i(p config) {
        configuration = config;
    }

    public static void h(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
