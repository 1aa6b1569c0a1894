/*
 * Contract for a surface that loads a URL, is requested through a controller, and is then shown,
 * paused and destroyed.
 */
package ads;

public interface AdDisplay {
    void loadUrl(String url);

    void request(BaseAdController.AdListener listener, BaseAdController controller, Runnable callback);

    void show();

    void pause();

    void destroy();
}
