// Stand-in for CraftBukkit's item meta: this class keeps what every kind holds, its subclasses say
// which kind an item's material takes. It also carries the item's NBT tag.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaItem implements ItemMeta, Serializable {
    private String displayName;
    private List<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private LinkedHashMap<Enchantment, Integer> storedEnchants = new LinkedHashMap<>();
    private String owner;
    private boolean scaling;
    private Color color;
    /**
     * Handed to and taken back from the server's own copies by CraftItemStack
     */
    NBTTagCompound tag;

    /**
     * @return A new meta of the kind the material takes, or null for air
     */
    public static CraftMetaItem forType(Material type) {
        // Only these kinds are told apart here; other materials that Bukkit gives a meta of their
        // own, such as books or potions, get the plain one.
        switch (type) {
            case AIR:
                return null;
            case ENCHANTED_BOOK:
                return new EnchantedBook();
            case SKULL_ITEM:
                return new Skull();
            case MAP:
                return new MapItem();
            case LEATHER_HELMET:
            case LEATHER_CHESTPLATE:
            case LEATHER_LEGGINGS:
            case LEATHER_BOOTS:
                return new LeatherArmor();
            default:
                return new CraftMetaItem();
        }
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * The restriction flag is ignored and any level is stored; Bukkit refuses out-of-range levels
     * when the flag is false.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    /**
     * Ignores the flag in the same way, storing any level.
     */
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Integer.valueOf(level).equals(storedEnchants.put(enchantment, level));
    }

    /**
     * Always succeeds here; Bukkit returns false for a name longer than sixteen characters.
     */
    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    @SuppressWarnings("unchecked")
    public CraftMetaItem clone() {
        try {
            CraftMetaItem meta = (CraftMetaItem) super.clone();
            meta.setLore(lore);
            meta.enchants = (LinkedHashMap<Enchantment, Integer>) enchants.clone();
            meta.storedEnchants = (LinkedHashMap<Enchantment, Integer>) storedEnchants.clone();
            meta.tag = tag == null ? null : tag.copy();
            return meta;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object[] state() {
        return new Object[] {getClass(), displayName, lore, enchants, storedEnchants, owner, scaling, color, tag};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CraftMetaItem && Arrays.equals(state(), ((CraftMetaItem) other).state());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(state());
    }

    public static class EnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {
    }

    public static class Skull extends CraftMetaItem implements SkullMeta {
    }

    public static class MapItem extends CraftMetaItem implements MapMeta {
    }

    public static class LeatherArmor extends CraftMetaItem implements LeatherArmorMeta {
    }
}
