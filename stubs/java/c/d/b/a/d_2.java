// Stand-in for the Tappx banner (not the real SDK): a plain grey "Anuncio" strip, shown once loaded, hidden when destroyed.
package c.d.b.a;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class d_2 extends TextView {
    public enum a_2 { SMART_BANNER }

    public d_2(Context context, String key) {
        super(context);
        setText("Anuncio");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setVisibility(GONE);
    }

    public void setAdSize(a_2 size) {
    }

    public void c(Object request) {
        setVisibility(VISIBLE);
    }

    public void b() {
        setVisibility(GONE);
    }
}
