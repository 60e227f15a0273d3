// Stand-in for the Bukkit API's Material: a few containers and common items.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, DIAMOND, BREAD, IRON_INGOT, CHEST, ENDER_CHEST, FURNACE, HOPPER, DISPENSER, ENCHANTED_BOOK,
    SKULL_ITEM, MAP, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS;

    /**
     * @return The material of that name, case and spaces aside, or null
     */
    public static Material matchMaterial(String name) {
        try {
            // Unlike Bukkit, no numeric ids and no stripping of symbols.
            return valueOf(name.trim().toUpperCase().replaceAll("\\s+", "_"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
