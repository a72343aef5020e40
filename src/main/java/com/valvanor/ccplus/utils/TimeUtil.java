/*
 * Session and clock checks: guest and expired-login states come from PrefUtil, and the day/night
 * choice comes from the local hour.
 */
package com.valvanor.ccplus.utils;

import java.util.Calendar;

public class TimeUtil {
    public static boolean isGuest() {
        return !PrefUtil.isLoggedIn();
    }

    public static boolean isLoginExpired() {
        // This is also true when logged out, so a guest counts as expired too.
        return !PrefUtil.isLoggedIn() || !PrefUtil.isSessionActive();
    }

    /** Day colours from 6:00 to 17:59 local time. */
    public static boolean isDayMode() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour <= 17;
    }
}
