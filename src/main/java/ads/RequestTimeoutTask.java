/*
 * Timer task for one request: it calls onComplete only if the request is still in the pending map,
 * removing it first.
 */
package ads;

public class RequestTimeoutTask implements Runnable {
    public final Request<?> request;

    public final RequestTimeouts timeouts;

    public RequestTimeoutTask(RequestTimeouts timeouts, Request<?> request) {
        this.timeouts = timeouts;
        this.request = request;
    }

    public void run() {
        // remove returns null once the entry is gone, so an already-removed request or a second
        // run notifies nothing.
        if (this.timeouts.pendingTasks.remove(this.request) == null)
            return;
        this.timeouts.listener.onComplete(this.request);
    }
}
