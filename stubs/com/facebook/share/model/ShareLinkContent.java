/*
 * Stand-in for com.facebook.share.model.ShareLinkContent (Facebook SDK): a link with title, description and image,
 * built with its Builder; it keeps what it was given.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    private final String contentTitle;
    private final String contentDescription;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.imageUrl = builder.imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
