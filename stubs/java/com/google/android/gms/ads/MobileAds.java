// Stand-in for Google Mobile Ads set-up, MobileAds (not the real SDK): keeps the request configuration and the context.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    static RequestConfiguration configuration;
    static Context context;

    public static void setRequestConfiguration(RequestConfiguration config) {
        configuration = config;
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
