// Stand-in for the Facebook SDK access-token tracker (not the real SDK): tracks from construction until stopTracking();
// a(old, current) on each change.
package c.b;

import java.util.ArrayList;
import java.util.List;

public abstract class f {
    static final List<f> TRACKERS = new ArrayList<>();

    public f() {
        TRACKERS.add(this);
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    public abstract void a(a_2 oldToken, a_2 currentToken);
}
