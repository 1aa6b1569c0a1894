/*
 * When run, adds one NetworkRequest to the cache's pendingRequests. If put is interrupted, the
 * request is not queued and the thread's interrupt flag is restored.
 */
package ads;

public class QueueTask implements Runnable {

    public final RequestCache queue;
    public final NetworkRequest request;

    public QueueTask(RequestCache queue, NetworkRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            queue.pendingRequests.put(request);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
