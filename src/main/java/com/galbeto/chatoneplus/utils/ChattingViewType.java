/*
 * Pairs a display name with one of four media kinds (text, image, audio, video) so chat views can
 * be told apart.
 */
package com.galbeto.chatoneplus.utils;

// Chatting View Types
public class ChattingViewType {
    public String viewName;
    public ViewTypeValues viewValues;

    public ChattingViewType(String viewName, ViewTypeValues viewValues) {
        this.viewName = viewName;
        this.viewValues = viewValues;
    }

    public enum ViewTypeValues {
        TEXT, IMAGE, AUDIO, VIDEO
    }
}
