/*
 * Drives a countdown display on the main thread. tickRunnable reposts itself every 200 ms until
 * endTime, an elapsedRealtime value, has passed. Only when the whole-second count changes does it
 * update the owning CountdownView's close control and countdown text through the listener.
 */
package ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountdownTimer {

    public long endTime;
    public final Handler handler;
    public TickListener listener;
    public int lastSecond;
    public final Runnable tickRunnable;

    public CountdownTimer() {
        handler = new Handler(Looper.getMainLooper());
        // Starting at -1 means the first tick with zero or more seconds left always updates the
        // view.
        lastSecond = -1;
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Floors the remaining time to whole seconds. With 2400 ms left this gives 2, with
                // 1999 ms it gives 1, and with 900 ms it gives 0, which counts as finished and
                // stops the reposting.
                int seconds = (int) Math.floor((endTime - SystemClock.elapsedRealtime()) / 1000.0F);
                boolean finished = seconds <= 0;

                if (!finished) {
                    // Removing the callback before reposting keeps at most one tick queued, even
                    // if run is invoked from outside the loop.
                    handler.removeCallbacks(tickRunnable);
                    handler.postDelayed(tickRunnable, 200L);
                }

                if (seconds != lastSecond) {
                    lastSecond = seconds;

                    if (listener != null) {
                        TickListener listener = CountdownTimer.this.listener;
                        // The close control becomes visible once the countdown finishes, or right
                        // away when the owner is not locked while counting.
                        if (finished || !((CountdownView.TimerListener) listener).owner.lockedWhileCounting) {
                            CountdownView.setCloseVisible(((CountdownView.TimerListener) listener).owner, true);
                        } else {
                            CountdownView.setCloseVisible(((CountdownView.TimerListener) listener).owner, false);
                        }

                        // When the countdown finishes the text is cleared, and the text view is
                        // enabled only in that finished state.
                        String s = finished ? null : String.valueOf(seconds);
                        ((CountdownView.TimerListener) listener).owner.countdownText.setText(s);
                        ((CountdownView.TimerListener) listener).owner.countdownText.setEnabled(finished);
                    }
                }

            }
        };
    }

    public boolean isFinished() {
        // An endTime of 0 counts as finished, so a timer whose end was never set reports finished.
        return endTime == 0L || SystemClock.elapsedRealtime() > endTime;
    }

    public interface TickListener {
    }
}
