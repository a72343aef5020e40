/*
 * Regex checks for phone numbers and email addresses; each returns false on null.
 */
package com.valvanor.ccplus.utils;

public class EmailMobileUtil {
    public static boolean isPhoneNumber(String s) {
        // An empty string fails, because \\d+ needs at least one digit.
        return s != null && s.matches("\\d+");
    }

    /** 11 digits starting with 1. */
    public static boolean isValidPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isValidEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }
}
