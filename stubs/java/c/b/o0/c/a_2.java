// Stand-in for the Facebook SDK share dialog (not the real SDK): hands the quote and link to Android's own share (ACTION_SEND chooser).
package c.b.o0.c;

import android.app.Activity;
import android.content.Intent;
import c.b.m0.h;
import c.b.o0.b.f;

public class a_2 extends h {
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public static boolean f(Class<?> contentType) {
        return contentType == f.class;
    }

    @Override
    public void c(Object content) {
        f link = (f) content;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link.quote + "\n" + link.link);
        activity.startActivity(Intent.createChooser(send, "Compartir"));
    }
}
