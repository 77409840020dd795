package com.galbeto.chatoneplus.uilisteners;

/*
*
* Update Feeds Page UI for Post Updates
*/
public interface UserFeedsPostUpdateListeners {

    /**
     * Called with the new total like count for a post, not with the change in count.
     */
    public void updateLikes(int likesCount);
}
