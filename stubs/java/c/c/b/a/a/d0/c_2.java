// Stand-in for the Google Mobile Ads rewarded-video show callback (not the real SDK): a closed, b failed, c opened, d reward.
package c.c.b.a.a.d0;

public abstract class c_2 {
    public void a() {
    }

    public void b(c.c.b.a.a.a_2 error) {
    }

    public void c() {
    }

    public abstract void d(a_2 reward);
}
