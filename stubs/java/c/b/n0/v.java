// Stand-in for the Facebook SDK login result (not the real SDK): a is the new access token.
package c.b.n0;

import c.b.a_2;

public class v {
    public final a_2 a;

    public v(a_2 token) {
        a = token;
    }
}
