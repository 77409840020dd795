/*
 * Serializable holder for one image URL string, read and written through its getter and setter.
 */
package com.galbeto.chatoneplus.models;

import java.io.Serializable;

public class GalleryAlbum implements Serializable {
    private String ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
