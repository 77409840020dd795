package com.galbeto.chatoneplus.models;

/**
 * One album picture: its URL and its id on the server.
 */
public class AlbumModel {

    /**
     * Both fields stay null until set; there is no constructor filling them.
     */
    private String imgUrl;
    private String id;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
