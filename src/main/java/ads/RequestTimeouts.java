/*
 * Shared state for request timers: a main-looper Handler, pending tasks keyed by request, and the
 * listener they notify.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class RequestTimeouts {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Map<Request<?>, Runnable> pendingTasks = new HashMap<>();

    public TaskListener listener;
}
