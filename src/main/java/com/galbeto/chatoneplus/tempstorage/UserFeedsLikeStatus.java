package com.galbeto.chatoneplus.tempstorage;

/**
 * The answer to a feed like: whether the server accepted it, and the like state it reported.
 */
public class UserFeedsLikeStatus {

    /**
     * True when the server accepted the like; it stays false until setResult is called.
     */
    private boolean result;
    /**
     * Kept exactly as the server sent it.
     */
    private String likeStatus;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }
}
