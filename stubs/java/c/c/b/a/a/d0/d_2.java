// Stand-in for the Google Mobile Ads rewarded-video load callback (not the real SDK): a() when the video is loaded.
package c.c.b.a.a.d0;

public abstract class d_2 {
    public abstract void a();
}
