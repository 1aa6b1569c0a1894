/*
 * Receives a request's start, its failure with an int error code, and its completion.
 */
package ads;

public interface TaskListener {
    void onStart(Request<?> request);

    void onFailure(Request<?> request, int error);

    void onComplete(Request<?> request);
}
