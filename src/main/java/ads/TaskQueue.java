/*
 * Runs each task at once unless paused. While paused it holds tasks until flush, which unpauses
 * and runs them in order.
 */
package ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Task queue
 */
public class TaskQueue {
  public final List<Runnable> pendingTasks;
  public boolean paused;

  public TaskQueue() {
    pendingTasks = new ArrayList<>();
  }

  public void flush() {
    List<Runnable> pending;
    synchronized (pendingTasks) {
      paused = false;
      // Tasks run outside the lock on a copy, so a task calling runOrQueue does not change the
      // list during the loop.
      pending = new ArrayList<>(pendingTasks);
      pendingTasks.clear();
    }
    for (Runnable task : pending) {
      task.run();
    }
  }

  public void runOrQueue(Runnable task) {
    synchronized (pendingTasks) {
      if (paused) {
        pendingTasks.add(task);
        return;
      }
    }
    task.run();
  }
}
