package com.torlavan.simpledrops.utils;

import org.bukkit.Material;

/**
 * What a piece of armour is made of
 */
public enum ArmorType {
    LEATHER;

    /**
     * @param material Material to check
     * @return The armour type, or null when the material is no piece of armour this knows
     */
    public static ArmorType getArmorType(Material material) {
        // The whole name must match, so only the four leather pieces give LEATHER.
        return material.name().matches("LEATHER_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)") ? LEATHER : null;
    }
}
