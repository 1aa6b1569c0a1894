// Stand-in for the Facebook SDK share-link content (not the real SDK): a quote and a link, made by f.b_2.
package c.b.o0.b;

import android.net.Uri;

public final class f {
    public final String quote;
    public final Uri link;

    private f(String quote, Uri link) {
        this.quote = quote;
        this.link = link;
    }

    public static class b_2 {
        public String f;
        public Uri a;

        public f a() {
            return new f(f, a);
        }
    }
}
