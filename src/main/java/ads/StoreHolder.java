/*
 * Keeps one AdApi source; Callback reports completion as a success flag.
 */
package ads;

public class StoreHolder {

    public final AdApi source;

    public StoreHolder(AdApi source) {
        this.source = source;
    }

    public interface Callback {
        void onComplete(boolean success);
    }

}
