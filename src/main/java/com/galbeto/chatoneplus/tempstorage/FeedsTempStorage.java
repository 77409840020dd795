/*
 * Keeps one feed list in a static field; the getter returns the reference last set, or null before
 * any set.
 */
package com.galbeto.chatoneplus.tempstorage;

import com.galbeto.chatoneplus.models.Feed;

import java.util.List;

/*
 * To Store and Retrieve Feeds
 */
public class FeedsTempStorage {

    private static List<Feed> feedList;

    public static List<Feed> getFeedList() {
        return feedList;
    }

    public static void setFeedList(final List<Feed> feedList) {
        FeedsTempStorage.feedList = feedList;
    }
}
