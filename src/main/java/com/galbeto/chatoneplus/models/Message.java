package com.galbeto.chatoneplus.models;

/**
 * One chat message of any kind. The type code tells which part is set: "10" text, "20" image,
 * "40" video (the codes DataBase stores).
 */
public class Message {

    /**
     * Decides which of text, image and video is read; the other two may be null.
     */
    private String type;
    private MessageText text;
    private MessageImage image;
    private MessageVideo video;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MessageText getText() {
        return text;
    }

    public void setText(MessageText text) {
        this.text = text;
    }

    public MessageImage getImage() {
        return image;
    }

    public void setImage(MessageImage image) {
        this.image = image;
    }

    public MessageVideo getVideo() {
        return video;
    }

    public void setVideo(MessageVideo video) {
        this.video = video;
    }
}
