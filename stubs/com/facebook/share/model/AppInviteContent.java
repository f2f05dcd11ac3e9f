// Stand-in for the Facebook SDK's app invite content.
package com.facebook.share.model;

public final class AppInviteContent extends ShareContent {
    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String applinkUrl) {
            content.extras.putString("applink_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            content.extras.putString("preview_image_url", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            // Hands back the builder's own object, where the SDK builds a new one.
            return content;
        }
    }
}
