package com.torlavan.simpledrops.utils;

public class NumberUtil {
    /**
     * Checks for a six digit hex colour, with or without a leading '#'
     *
     * @param value Value to check
     * @return boolean
     */
    public static boolean isValidHex(String value) {
        // Null gives false; the whole string must match, so seven digits fail.
        return value != null && value.matches("#?[0-9a-fA-F]{6}");
    }
}
