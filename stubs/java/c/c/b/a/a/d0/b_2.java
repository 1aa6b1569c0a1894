// Stand-in for the Google Mobile Ads rewarded video (not the real SDK): a load always succeeds; a show opens,
// rewards once and closes, and uses the ad up.
package c.c.b.a.a.d0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import c.c.b.a.a.e;

public class b_2 {
    private boolean loaded;

    public b_2(Context context, String adUnit) {
    }

    public void b(e request, d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            loadCallback.a();
        });
    }

    public boolean a() {
        return loaded;
    }

    public void c(Activity activity, c_2 callback) {
        if (!loaded) {
            callback.b(new c.c.b.a.a.a_2(1, "El anuncio no está cargado"));
            return;
        }
        loaded = false;
        callback.c();
        callback.d(new a_2("pista", 1));
        callback.a();
    }
}
