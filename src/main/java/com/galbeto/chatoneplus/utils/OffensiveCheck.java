/*
 * Reports whether the text contains any listed word as a substring, stopping at the first match;
 * the input must already be lowercase and non-null.
 */
package com.galbeto.chatoneplus.utils;

/*
* Used to Check offensive Words
*
*/


public class OffensiveCheck {

    public static boolean checker(String sentenceInLowerCase) {

        boolean status = false;

        for (String words : Constants.OFFENSIVE_WORDS) {
            if (sentenceInLowerCase.contains(words)) {
                status = true;
                break;
            }

        }
        return status;

    }

}
