/*
 * Wraps a Google Mobile Ads AdView as a BannerAdapter. The constructor creates the view, configure
 * sets its size and ad unit id, setListener installs a listener that forwards its events to an
 * AdBuilder.AdListener, and loadAd sends a request. Any Throwable in configure or setListener sets
 * failed. Only loadAd reads that flag, so a setup error surfaces as INTERNAL_ERROR on the next
 * load rather than when it happens. destroy logs a RemoteException instead of throwing it.
 */
package ads;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import c.c.b.a.e.a.bn2;
import c.c.b.a.e.a.to2;

import com.google.android.gms.ads.AdView;

public class AdMobBanner implements BannerAdapter {
    public AdBuilder.AdListener listener;
    /**
     * Sizes that configure can choose from; the first entry is also its fallback when nothing
     * matches.
     */
    public static final c.c.b.a.a.f[] SUPPORTED_SIZES = {c.c.b.a.a.f.h, c.c.b.a.a.f.i, c.c.b.a.a.f.j,
            c.c.b.a.a.f.k, c.c.b.a.a.f.l, c.c.b.a.a.f.m};

    @Override
    public View getView() {
        return adView;
    }

    /**
     * Once set it is never cleared, so every later loadAd call fails at once.
     */
    public boolean failed = false;

    public final AdView adView;

    @Override
    public void loadAd() {
        if (failed) {
            if (listener != null) {
                listener.onAdFailed(AdErrorType.INTERNAL_ERROR);
            }
            return;
        }
        // Exceptions from building or sending the request are swallowed, so no failure callback
        // fires for them.
        try {
            c.c.b.a.a.e request = new c.c.b.a.a.e(new c.c.b.a.a.e.a_2());
            adView.a(request);
        } catch (Throwable ignore) {

        }
    }

    @Override
    public void configure(String adUnitId, int width, int height) {
        try {
            // Picks the first supported entry whose a and b equal width and height; a pair that
            // matches no entry keeps this first size.
            c.c.b.a.a.f adSize = c.c.b.a.a.f.h;
            for (c.c.b.a.a.f size : SUPPORTED_SIZES) {
                if (size.a == width && size.b == height) {
                    adSize = size;
                    break;
                }
            }
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);
        } catch (Throwable ignore) {
            failed = true;
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // releases the remote ad delegate, if one was created
            to2 manager = adView.b;
            try {
                bn2 delegate = manager.h;
                if (delegate != null) {
                    delegate.destroy();
                }
            } catch (RemoteException e) {
                c.c.b.a.a.w.a_2.p2("#007 Could not call remote method.", e);
            }
        }
    }

    public AdMobBanner(Context context) {
        this.adView = new AdView(context);
    }

    @Override
    public void setListener(final AdBuilder.AdListener listener, final Runnable onLoaded) {
        this.listener = listener;
        try {
            if (listener == null) {
                adView.setAdListener(null);
            } else {
                // z runs onLoaded before notifying the listener, and q ignores errorCode and
                // reports NO_FILL for every error; f does nothing.
                adView.setAdListener(new c.c.b.a.a.c_2() {
                    @Override
                    public void f() {
                    }

                    @Override
                    public void z() {
                        onLoaded.run();
                        if (listener != null) {
                            listener.onAdReady(adView);
                        }
                    }

                    @Override
                    public void q(int errorCode) {
                        if (listener != null) {
                            listener.onAdFailed(AdErrorType.NO_FILL);
                        }
                    }

                    @Override
                    public void A() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void y() {
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                });
            }
        } catch (Throwable ignore) {
            failed = true;
        }
    }
}
