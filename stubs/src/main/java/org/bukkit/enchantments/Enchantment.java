// Stand-in for the Bukkit API's Enchantment: a few of them, by name.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION_ENVIRONMENTAL, DAMAGE_ALL, DIG_SPEED, DURABILITY, LOOT_BONUS_BLOCKS;

    /**
     * @return The enchantment of that name, or null
     */
    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : values()) {
            if (enchantment.name().equals(name)) {
                return enchantment;
            }
        }
        return null;
    }
}
