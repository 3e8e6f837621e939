// Stand-in for Facebook SharePhoto (com.facebook.share.model.SharePhoto).
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    public static class Builder {
        /**
         * The bitmap is dropped.
         */
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
