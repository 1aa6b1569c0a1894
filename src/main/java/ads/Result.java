/*
 * Carries either a value or an AdError: each constructor sets one and leaves the other null. The
 * nested interfaces receive the two cases separately.
 */
package ads;

public class Result<T> {

    public final AdError error;
    public final T value;

    public Result(AdError error) {
        this.value = null;
        this.error = error;
    }

    public Result(T value) {
        this.value = value;
        this.error = null;
    }

    public interface SuccessCallback<T> {
        void onResult(T result);
    }

    public interface ErrorCallback {
        void onError(AdError error);
    }
}
