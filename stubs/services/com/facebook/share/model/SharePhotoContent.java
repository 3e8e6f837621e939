// Stand-in for Facebook SharePhotoContent (com.facebook.share.model.SharePhotoContent).
package com.facebook.share.model;

public class SharePhotoContent extends ShareContent {
    public static class Builder {
        /**
         * The photo is dropped.
         */
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
