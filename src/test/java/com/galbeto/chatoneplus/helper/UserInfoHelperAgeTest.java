/*
 * Checks UserInfoHelper.getAgeFromBirthday on unpadded year-month-day strings built from dates
 * relative to today. The result is ", " plus whole years, counting a year only once the birthday
 * is reached. It is empty for an empty string or a future date.
 */
package com.galbeto.chatoneplus.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.LocalDate;

public class UserInfoHelperAgeTest {

    private static String ageOf(LocalDate birthday) {
        return UserInfoHelper.getAgeFromBirthday(birthday.getYear() + "-" + birthday.getMonthValue() + "-" + birthday.getDayOfMonth());
    }

    @Test
    public void ageCountsAYearOnlyFromTheBirthdayOn() {
        LocalDate thirtyYearsAgo = LocalDate.now().minusYears(30);
        assertEquals(", 30", ageOf(thirtyYearsAgo));
        assertEquals(", 29", ageOf(thirtyYearsAgo.plusDays(1)));
        assertEquals(", 30", ageOf(thirtyYearsAgo.minusMonths(1)));
        assertEquals(", 29", ageOf(thirtyYearsAgo.plusMonths(1)));
    }

    @Test
    public void emptyOrUnbornBirthdayGivesNoAge() {
        assertEquals("", UserInfoHelper.getAgeFromBirthday(""));
        assertEquals("", ageOf(LocalDate.now().plusDays(2)));
    }
}
