// Stand-in for the Tappx banner (not the real SDK): a plain grey "Anuncio" strip, shown once loaded, hidden when destroyed.
package com.tappx.sdk.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TappxBanner extends TextView {
    public enum AdSize { SMART_BANNER }

    public TappxBanner(Context context, String key) {
        super(context);
        setText("Anuncio");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setVisibility(GONE);
    }

    public void setAdSize(AdSize size) {
    }

    public void loadAd() {
        setVisibility(VISIBLE);
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
