// Stand-in for the Facebook SDK callback manager (not the real SDK): the type the screens hold it by.
package c.b;

public interface g {
}
