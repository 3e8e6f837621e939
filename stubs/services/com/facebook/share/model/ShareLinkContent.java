// Stand-in for Facebook ShareLinkContent (com.facebook.share.model.ShareLinkContent).
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public static class Builder {
        /**
         * Quote and URL are dropped; build gives empty content.
         */
        public Builder setQuote(String quote) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
