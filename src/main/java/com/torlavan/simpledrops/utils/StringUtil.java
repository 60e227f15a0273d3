package com.torlavan.simpledrops.utils;

public class StringUtil {
    /**
     * Turns '&' colour codes into the game's colour codes
     *
     * @param text Text with '&' codes
     * @return Coloured text
     */
    public static String color(String text) {
        // Only known codes change: "&c" becomes "§c", "&z" stays as typed. Text must not be null.
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    /**
     * Fills the %s-style placeholders of the text
     *
     * @param text    Text to format
     * @param objects Format objects
     * @return Formatted text
     */
    public static String format(String text, Object... objects) {
        // A stray '%' in the text throws an IllegalFormatException.
        return String.format(text, objects);
    }

    /**
     * Turns a constant name such as ENDER_CHEST into "Ender Chest"
     *
     * @param name Constant name
     * @return Friendly name
     */
    public static String getFriendlyName(String name) {
        StringBuilder friendly = new StringBuilder();
        for (String word : name.toLowerCase().split("_")) {
            if (friendly.length() > 0) {
                friendly.append(' ');
            }
            // Each '_'-separated word must be non-empty: "" or "A__B" makes charAt(0) throw.
            friendly.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return friendly.toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String implode(String glue, String[] parts) {
        return String.join(glue, parts);
    }
}
