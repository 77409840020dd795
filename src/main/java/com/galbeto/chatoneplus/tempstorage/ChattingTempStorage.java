/*
 * Holds the friend currently being chatted with and the profile being viewed in static fields
 * shared across the process; each setter replaces the value, and each getter returns the last one
 * set, or null before any set.
 */
package com.galbeto.chatoneplus.tempstorage;

import com.galbeto.chatoneplus.models.User;

/*
* Used for getting User Friend Details
*
*/

public class ChattingTempStorage {
    public static User currentChatingFriend;
    public static User currentViewProfile;

    public static User getCurrentChatingFriend() {
        return currentChatingFriend;
    }

    public static void setCurrentChatingFriend(User currentChatingFriend) {
        ChattingTempStorage.currentChatingFriend = currentChatingFriend;
    }

    public static User getCurrentViewProfile() {
        return currentViewProfile;
    }

    public static void setCurrentViewProfile(User currentViewProfile) {
        ChattingTempStorage.currentViewProfile = currentViewProfile;
    }
}
