/*
 * Builds item stacks from configuration strings and sections, using the Essentials item database
 * when that plugin is enabled and Bukkit's material matching otherwise. It also turns a list of
 * stacks into bytes and back. The byte form is an int count followed by that many serialized
 * objects, and the two conversion methods rely on this same order. strToItem falls back to
 * strToMaterial, and getItem builds on strToItem to add the amount, name, lore, enchantments and
 * type-specific meta.
 */
package com.torlavan.simpledrops.utils;

import com.earth2me.essentials.Essentials;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.ess3.api.IItemDb;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ItemUtil {
    /**
     * Stays null until the first getItemDb call, then keeps that answer for as long as the class
     * is loaded, so Essentials becoming enabled later is not noticed.
     */
    private static Boolean essentialsEnabled = null;
    private static IItemDb itemDb = null;

    /**
     * Checks if the stack is 'empty'
     *
     * @param itm Item stack
     * @return boolean
     */
    public static boolean isEmpty(ItemStack itm) {
        return itm == null || itm.getType() == Material.AIR || itm.getAmount() < 1;
    }

    /**
     * Returns the Essentials item DB, if it is enabled
     *
     * @return ItemDB || null
     */
    public static IItemDb getItemDb() {
        if (essentialsEnabled == null) {
            essentialsEnabled = Bukkit.getPluginManager().isPluginEnabled("Essentials");
        }

        if (essentialsEnabled) {
            // The database reference is fetched again on every call while Essentials is enabled.
            itemDb = ((Essentials) Bukkit.getPluginManager().getPlugin("Essentials")).getItemDb();
        }

        return itemDb;
    }

    /**
     * Converts a string into a material
     *
     * @param name Name / ID of material
     */
    @SuppressWarnings("deprecation")
    public static Material strToMaterial(String name) {
        // Drops any ":data" suffix, for example "WOOL:14" becomes "WOOL". Bukkit matching is tried
        // first and the Essentials alias lookup only as a fallback.
        name = name.split(":")[0];
        Material mat = Material.matchMaterial(name);

        if (mat == null && getItemDb() != null) {
            try {
                // Any exception from the lookup is treated as no match, and null is returned.
                ItemStack item = getItemDb().get(name);
                mat = item.getType();
            } catch (Exception ignore) {
            }
        }

        return mat;
    }

    /**
     * Converts a string into an item stack
     *
     * @param name Name / ID of material
     */
    @SuppressWarnings("deprecation")
    public static ItemStack strToItem(String name) {
        String[] split = name.split(":");
        Material mat = null;
        short damage = 0;

        if (getItemDb() != null) {
            try {
                // Essentials is given the full name including the data part, so when it resolves
                // the name its durability wins over the suffix.
                ItemStack item = getItemDb().get(name);
                mat = item.getType();
                damage = item.getDurability();
            } catch (Exception ignore) {
            }
        }

        if (mat == null) {
            mat = ItemUtil.strToMaterial(split[0]);

            // The fallback reads the data only for exactly one colon. "WOOL:14" gives damage 14,
            // while "WOOL:x" or "A:B:C" leave it at 0.
            if (split.length == 2) {
                try {
                    damage = Short.parseShort(split[1]);
                } catch (NumberFormatException ignore) {
                }
            }
        }

        // Returns null when no material could be resolved.
        return mat == null ? null : new ItemStack(mat, 1, damage);
    }

    /**
     * Get an item stack from a config section
     *
     * @param config  Config to use
     * @param itemLoc Key that refers to the item section
     */
    @SuppressWarnings("deprecation")
    public static ItemStack getItem(FileConfiguration config, String itemLoc) {
        // Stone with the configured amount, defaulting to 1, is kept only when the id cannot be
        // resolved. Otherwise the resolved stack takes over that amount.
        ItemStack itm = new ItemStack(Material.STONE, config.getInt(itemLoc + ".amount", 1), (short) 0);
        ItemStack matAndData = ItemUtil.strToItem(config.getString(itemLoc + ".id", Material.STONE.name()));

        if (matAndData != null) {
            matAndData.setAmount(itm.getAmount());
            itm = matAndData;
        }

        ItemMeta meta = itm.getItemMeta();

        if (config.isString(itemLoc + ".name")) {
            meta.setDisplayName(StringUtil.color(config.getString(itemLoc + ".name")));
        }

        // Lore
        List<String> lore = new ArrayList<>();

        // Handle string based lore
        if (config.isString(itemLoc + ".lore")) {
            // A single string becomes one lore line, and a list becomes one line per entry, each
            // with colour codes applied.
            lore.add(StringUtil.color(config.getString(itemLoc + ".lore")));
            // Otherwise attempt to parse lore from list
        } else if (config.isList(itemLoc + ".lore")) {
            for (String entry : config.getStringList(itemLoc + ".lore")) {
                lore.add(StringUtil.color(entry));
            }
        }

        // Add lore if any available
        if (!lore.isEmpty()) {
            meta.setLore(lore);
        }

        // The meta is stored before enchanting so the name and lore are already on the item when
        // enchantments are added to it.
        itm.setItemMeta(meta);

        // Enchant
        if (itm.getType() == Material.ENCHANTED_BOOK) {
            // Books keep their enchantments as stored enchantments in the meta. The true argument
            // lifts level limits, levels default to 1, and unknown names are skipped.
            EnchantmentStorageMeta bookMeta = (EnchantmentStorageMeta) meta;
            ConfigurationSection es = config.getConfigurationSection(itemLoc + ".enchants");

            if (es != null) {
                for (String enchant : es.getKeys(false)) {
                    //noinspection ConstantConditions
                    if (Enchantment.getByName(enchant) != null) {
                        //noinspection ConstantConditions
                        bookMeta.addStoredEnchant(
                            Enchantment.getByName(enchant),
                            es.getInt(enchant, 1),
                            true
                        );
                    }
                }
            }

            // bookMeta is the meta object that already holds the name and lore, so storing it
            // keeps them.
            itm.setItemMeta(bookMeta);
        } else {
            ConfigurationSection es = config.getConfigurationSection(itemLoc + ".enchants");

            if (es != null) {
                for (String enchant : es.getKeys(false)) {
                    //noinspection ConstantConditions
                    if (Enchantment.getByName(enchant) != null) {
                        //noinspection ConstantConditions
                        itm.addUnsafeEnchantment(
                            Enchantment.getByName(enchant),
                            es.getInt(enchant, 1)
                        );
                    }
                }
            }
        }

        // The enchants above are in the item's meta now, so the meta changed below must include them
        meta = itm.getItemMeta();
        // Only one of the skull, map or leather branches can apply, chosen by the item type.
        if (itm.getType() == Material.SKULL_ITEM && config.isString(itemLoc + ".owner")) {
            SkullMeta skullMeta = (SkullMeta) meta;
            skullMeta.setOwner(config.getString(itemLoc + ".owner"));
            itm.setItemMeta(skullMeta);
        } else if (itm.getType() == Material.MAP && config.isBoolean(itemLoc + ".scaling")) {
            MapMeta mapMeta = (MapMeta) meta;
            mapMeta.setScaling(config.getBoolean(itemLoc + ".scaling"));
            itm.setItemMeta(mapMeta);
        } else if (ArmorType.getArmorType(itm.getType()) == ArmorType.LEATHER) {
            String value = config.getString(itemLoc + ".color");
            // A "#FF0000" value becomes "0xFF0000", which decodes to red 255, green 0 and blue 0,
            // and is then converted to Bukkit's colour type.
            if (NumberUtil.isValidHex(value)) {
                LeatherArmorMeta armorMeta = (LeatherArmorMeta) meta;
                Color color = Color.decode("0x" + value.replaceAll("#", ""));
                armorMeta.setColor(org.bukkit.Color.fromRGB(color.getRed(), color.getGreen(), color.getBlue()));
                itm.setItemMeta(armorMeta);
            }
        }

        return itm;
    }

    /**
     * Turns a collection of item stacks into a byte array
     *
     * @param items Collection of items
     * @return Byte array
     */
    public static byte[] collectionToByteArray(Collection<ItemStack> items) throws IllegalStateException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            // The count goes first so the reader knows how many objects to read back. Null entries
            // are written as well, which keeps empty slots.
            dataOutput.writeInt(items.size());

            for (ItemStack itm : items) {
                dataOutput.writeObject(itm);
            }

            // Closing flushes the object stream's buffered data. Reading the byte array earlier
            // could miss the final bytes.
            dataOutput.close();

            return outputStream.toByteArray();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers do not have to declare it.
            throw new IllegalStateException("Unable to encode item stacks", e);
        }
    }

    /**
     * Turns a byte array into an item stack collection
     *
     * @param data Data to decode
     * @return List of item stacks
     */
    public static List<ItemStack> itemStackListFromByteArray(byte[] data) throws IOException {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
            // Reads exactly the stored count of objects, and null entries come back as null.
            int length = dataInput.readInt();
            List<ItemStack> items = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                items.add((ItemStack) dataInput.readObject());
            }

            dataInput.close();

            return items;
        } catch (ClassNotFoundException e) {
            // A missing class is reported as an IOException, so callers handle a single failure
            // type.
            throw new IOException("Unable to decode item stacks", e);
        }
    }
}
