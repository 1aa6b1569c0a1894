// Stand-in for the Facebook SDK access-token tracker (not the real SDK): tracks from construction until stopTracking();
// onCurrentAccessTokenChanged(old, current) on each change.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> TRACKERS = new ArrayList<>();

    public AccessTokenTracker() {
        TRACKERS.add(this);
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    public abstract void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken);
}
