/*
 * Contract for a pool that hands out objects and takes them back for reuse.
 */
package ads;

public interface ObjectPool<T> {
    T acquire();

    void release(T object);
}
