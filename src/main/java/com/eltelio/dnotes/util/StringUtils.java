package com.eltelio.dnotes.util;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean equalsAny(String text, String... candidates) {
        for (String candidate : candidates) {
            if (candidate.equals(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsUuid(String[] values, UUID uuid) {
        String uuidString = uuid.toString();
        for (String value : values) {
            if (uuidString.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The first part of text that matches regex, or "" when none does. */
    public static String extractMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static String findMatch(String text, String regex) {
        return extractMatch(text, regex);
    }

    public static String firstMatch(String text, String regex) {
        return extractMatch(text, regex);
    }

    /**
     * The value is given back as it is: encoded values of the code are not decoded here.
     */
    public static String unscramble(String value) {
        return value;
    }

    /**
     * The value is given back as it is: encoded values of the code are not decoded here.
     */
    public static String decode(String value) {
        return value;
    }
}
