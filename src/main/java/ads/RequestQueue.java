package ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Network request queue.
 */
public class RequestQueue {

    public final CacheStore responseDelivery;

    public final AtomicInteger sequenceNumber = new AtomicInteger();

    public final Set<NetworkRequest<?>> currentRequests = new HashSet<>();

    /**
     * Requests must be Comparable. Both queues take them in compareTo order and let dispatcher
     * threads block on take.
     */
    public final PriorityBlockingQueue<NetworkRequest<?>> cacheQueue = new PriorityBlockingQueue<>();

    public final PriorityBlockingQueue<NetworkRequest<?>> networkQueue = new PriorityBlockingQueue<>();

    public final List<RequestFinishedListener> finishedListeners = new ArrayList<>();

    public final CacheModel network;

    /**
     * Delivery bound to the main thread.
     */
    public final Marker delivery;

    public final NetworkDispatcher[] dispatchers;

    public RequestCache cache;

    /**
     * Request event listeners.
     */
    public final List<RequestEventListener> requestListeners = new ArrayList<>();

    @Deprecated
    public interface RequestFinishedListener<T> {
        void onRequestFinished(NetworkRequest<T> request);
    }

    /**
     * Callback interface for events related to requests.
     */
    public interface RequestEventListener {
        /**
         * Called with a request and an event code.
         *
         * @param request the request the event applies to
         * @param event   the event code
         */
        void onRequestEvent(NetworkRequest<?> request, int event);
    }

    public RequestQueue(CacheModel network, CacheStore cacheStore) {
        // The main-thread delivery is stored in delivery. cacheStore is what responseDelivery
        // holds.
        HandlerDelivery responseDelivery = new HandlerDelivery(new Handler(Looper.getMainLooper()));
        this.network = network;
        this.responseDelivery = cacheStore;
        // Four dispatcher slots. The constructor only creates the array, so its entries stay null
        // here.
        this.dispatchers = new NetworkDispatcher[4];
        this.delivery = responseDelivery;
    }

    /**
     * Passes the event to every request event listener.
     */
    public void notifyRequestEvent(NetworkRequest<?> request, int event) {
        // Listeners run while the list lock is held. Adding or removing a listener from inside a
        // callback throws ConcurrentModificationException, and from another thread it waits until
        // the loop ends.
        synchronized (requestListeners) {
            for (RequestEventListener listener : requestListeners) {
                listener.onRequestEvent(request, event);
            }
        }
    }
}
