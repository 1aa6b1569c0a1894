/*
 * Holds one shared Handler that posts work to the main looper.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
