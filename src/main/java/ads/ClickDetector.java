/*
 * Turns touch events into clicks. An ACTION_UP reports a click to the listener, or logs that the
 * click was dropped when no listener is set. ACTION_DOWN and every other action do nothing.
 */
package ads;

import android.view.MotionEvent;

public class ClickDetector {
    public ClickListener listener;

    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onClick();
                } else {
                    LogHolder.log("No listener, click ignored");
                }
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
