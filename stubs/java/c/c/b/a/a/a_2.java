// Stand-in for the Google Mobile Ads error (not the real SDK): a code and a message.
package c.c.b.a.a;

public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
