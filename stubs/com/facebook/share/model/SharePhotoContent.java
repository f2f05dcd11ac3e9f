// Stand-in for the Facebook SDK's photo content.
package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class SharePhotoContent extends ShareContent {
    private final ArrayList<Bitmap> photos = new ArrayList<>();

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo.bitmap);
            return this;
        }

        /**
         * Returns the builder's own content, where the SDK's build makes a new object.
         */
        public SharePhotoContent build() {
            content.extras.putParcelableArrayList("photos", content.photos);
            return content;
        }
    }
}
