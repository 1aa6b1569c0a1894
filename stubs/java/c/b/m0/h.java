// Stand-in for the Facebook SDK dialog base (not the real SDK): c(content) shows the dialog.
package c.b.m0;

public abstract class h {
    public abstract void c(Object content);
}
