/*
 * Shares a featured user list, a user list and a grid position between screens through static
 * fields; each setter overwrites the prior value and nothing resets it.
 */
package com.galbeto.chatoneplus.tempstorage;

import com.galbeto.chatoneplus.models.User;

import java.util.List;

/*
* Temporary Storage
*
*/

public class MeetTempStorage {
    private static List<User> featuredList = null;
    private static List<User> userList = null;
    /**
     * Starts at 0 and is not range-checked against either list, so callers must keep it within
     * bounds.
     */
    private static int currentGridIndex = 0;


    public static int getCurrentGridIndex() {
        return currentGridIndex;
    }

    public static void setCurrentGridIndex(int currentGridIndex) {
        MeetTempStorage.currentGridIndex = currentGridIndex;
    }

    public static List<User> getFeaturedList() {
        return featuredList;
    }

    public static void setFeaturedList(List<User> featuredList) {
        MeetTempStorage.featuredList = featuredList;
    }

    public static List<User> getUserList() {
        return userList;
    }

    public static void setUserList(List<User> userList) {
        MeetTempStorage.userList = userList;
    }
}
