// Stand-in for the Facebook SDK's link content.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            content.extras.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            content.extras.putString("description", description);
            return this;
        }

        public Builder setQuote(String quote) {
            content.extras.putString("quote", quote);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            content.extras.putParcelable("image_url", imageUrl);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            content.extras.putParcelable("url", url);
            return this;
        }

        /**
         * Returns the builder's own content, so later setter calls change it; the SDK's build
         * makes a new object.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
