/*
 * A BaseHolder subclass that carries an AdError set at construction.
 */
package ads;

public class DelegatingHolder extends BaseHolder {

    public final AdError delegate;

    public DelegatingHolder(AdError delegate) {
        this.delegate = delegate;
    }

}
