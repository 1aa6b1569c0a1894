// Stand-in for the Facebook SDK error (not the real SDK): a failed sign-in.
package c.b;

public class m extends RuntimeException {
    public m(String message) {
        super(message);
    }
}
