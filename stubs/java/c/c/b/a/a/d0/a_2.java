// Stand-in for the Google Mobile Ads reward item (not the real SDK): its type and amount.
package c.c.b.a.a.d0;

public class a_2 {
    public final String type;
    public final int amount;

    public a_2(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
