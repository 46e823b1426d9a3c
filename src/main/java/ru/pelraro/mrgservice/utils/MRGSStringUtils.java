/*
 * Returns true for a string of at least one character, including " ", and false for null or "".
 */
package ru.pelraro.mrgservice.utils;

public class MRGSStringUtils {
    public static boolean isNotEmpty(final String value) {
        return value != null && !value.isEmpty();
    }
}
