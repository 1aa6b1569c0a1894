// Stand-in for the Facebook SDK login callback (not the real SDK): a success (login result), b cancel, c error.
package c.b;

public interface k {
    void a(Object result);

    void b();

    void c(m error);
}
