// Stand-in for the Facebook SDK access token (not the real SDK): the signed-in account (id, name) and the current token.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    public final String id, name;

    public AccessToken(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes token the current one and tells every tracker, synchronously. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : AccessTokenTracker.TRACKERS.toArray(new AccessTokenTracker[0])) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }
}
