/*
 * Creates its value on the first get using double-checked locking on the volatile field. A null
 * result is not remembered, so the factory runs again on the next call.
 */
package ads;

public class Lazy<E> {

    public final Factory<E> factory;
    public volatile E value;

    public Lazy(Factory<E> factory) {
        this.factory = factory;
    }

    public E get() {
        E value = this.value;
        if(value == null) {
            synchronized(this) {
                value = this.value;
                if(value == null) {
                    this.value = value = factory.create();
                }
            }
        }
        return value;
    }

    public interface Factory<E> {
        E create();
    }

}
