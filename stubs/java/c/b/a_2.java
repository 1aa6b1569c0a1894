// Stand-in for the Facebook SDK access token (not the real SDK): the signed-in account (id, name) and the current token.
package c.b;

public final class a_2 {
    private static a_2 current;
    public final String id, name;

    public a_2(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static a_2 getCurrent() {
        return current;
    }

    /** Makes token the current one and tells every tracker, synchronously. */
    public static void setCurrent(a_2 token) {
        a_2 old = current;
        current = token;
        for (f tracker : f.TRACKERS.toArray(new f[0])) {
            tracker.a(old, token);
        }
    }
}
