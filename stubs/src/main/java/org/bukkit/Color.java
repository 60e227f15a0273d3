// Stand-in for the Bukkit API's Color, as leather armour takes it.
package org.bukkit;

import java.io.Serializable;

public final class Color implements Serializable {
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int red, int green, int blue) {
        // Unlike Bukkit, which throws, no 0-255 check.
        return new Color(red << 16 | green << 8 | blue);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Color && ((Color) other).rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }
}
