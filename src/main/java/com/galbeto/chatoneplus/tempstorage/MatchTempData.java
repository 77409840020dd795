package com.galbeto.chatoneplus.tempstorage;

import com.galbeto.chatoneplus.models.MatchProfile;

import java.util.List;

/*
* Can Be used to store temporary User match profiles
*
*/

public class MatchTempData {

    /**
     * Stored by reference, and null until setMatchProfile is first called.
     */
    private static List<MatchProfile> matchProfile;

    public static List<MatchProfile> getMatchProfile() {
        return matchProfile;
    }

    public static void setMatchProfile(List<MatchProfile> matchProfile) {
        MatchTempData.matchProfile = matchProfile;
    }
}
