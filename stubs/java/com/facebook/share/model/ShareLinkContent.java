// Stand-in for the Facebook SDK share-link content (not the real SDK): a quote and a link, made by its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final String quote;
    public final Uri link;

    private ShareLinkContent(String quote, Uri link) {
        this.quote = quote;
        this.link = link;
    }

    public static class Builder {
        private String quote;
        private Uri link;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(quote, link);
        }
    }
}
