// Stand-in for the Google Mobile Ads request and its builder e.a_2 (not the real SDK): carries nothing here.
package c.c.b.a.a;

public class e {
    public e(a_2 builder) {
    }

    public static class a_2 {
    }
}
