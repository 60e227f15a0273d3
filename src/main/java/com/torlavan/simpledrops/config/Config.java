/*
 * Singleton over config.yml. loadKeys parses the pickup-delay overrides, the inventory types that
 * combine on break and the two combine template items into fields, while the boolean getters and
 * the default delay read the YAML on each call. DropListener queries it on every handled event.
 * The item getters hand out clones so callers can edit meta freely.
 */
package com.torlavan.simpledrops.config;

import com.torlavan.simpledrops.SimpleDrops;
import com.torlavan.simpledrops.utils.ItemUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("unused")
public class Config extends AutoUpdateConfigLoader {

    private static Config instance;

    private Config() {
        super("config.yml");
    }

    /**
     * loadKeys runs here rather than in the constructor. This class's field initializers, the
     * override map and the inventory set, run only after the ConfigLoader constructor returns, so
     * they would still be null during super().
     */
    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
            instance.loadKeys();
        }
        return instance;
    }

    @Override
    protected void loadKeys() {
        // Cleared first so a repeated load, as from backup(), does not keep stale entries.
        pickupDelayOverrideMap.clear();
        ConfigurationSection section = config.getConfigurationSection("item.pickupDelay.override");
        if (section != null) {
            for (String entryKey : section.getKeys(false)) {
                ItemStack item = ItemUtil.strToItem(entryKey);
                // Key example: entry "WOOL:14" stores "WOOL:" plus the durability strToItem
                // parsed, while a bare "WOOL" stores just "WOOL" and so matches every durability.
                String key = item.getType().name();

                // Determine if we should check durability or not
                if (entryKey.split(":").length > 1) {
                    key += ":" + item.getDurability();
                }

                // Only values the section reports as doubles are kept; any other value is skipped
                // without a message.
                if (section.isDouble(entryKey)) {
                    pickupDelayOverrideMap.put(key, section.getDouble(entryKey));
                }
            }
        }

        combineOnBreak.clear();
        for (String inventoryName : config.getStringList("combineItems.onInventoryBreak.inventories")) {
            try {
                // Names are normalised, so "brewing stand" becomes BREWING_STAND; unknown names
                // are logged and skipped.
                combineOnBreak.add(InventoryType.valueOf(inventoryName.replaceAll("\\s+", "_").toUpperCase()));
            } catch (IllegalArgumentException ignored) {
                SimpleDrops.log("Invalid inventory type located at combineItems.onInventoryBreak.inventories: " + inventoryName);
            }
        }

        deathCombineItem = ItemUtil.getItem(config, "combineItems.onDeath.item");
        inventoryCombineItem = ItemUtil.getItem(config, "combineItems.onInventoryBreak.item");
    }

    @Override
    public Collection<String> getFluidKeys() {
        return Arrays.asList("item.pickupDelay.override", "combineItems.onDeath.item", "combineItems.onInventoryBreak.item");
    }

    private final Map<String, Double> pickupDelayOverrideMap = new HashMap<>();

    public double getItemPickupDelay(ItemStack itm) {
        // Check to see if they have a specific delay for the item, and if not then return default
        Double pickupDelay = null;
        if (itm != null) {
            // The bare material key is checked first, so it wins over a material:durability entry
            // for the same material.
            pickupDelay = pickupDelayOverrideMap.get(itm.getType().name());
            if (pickupDelay == null) {
                pickupDelay = pickupDelayOverrideMap.get(itm.getType().name() + ":" + itm.getDurability());
            }
        }

        // Falls back to item.pickupDelay.default, or 2.0 seconds when that key is absent.
        return pickupDelay == null ? config.getDouble("item.pickupDelay.default", 2.0) : pickupDelay;
    }

    public boolean isStackingAllowed() {
        return config.getBoolean("combineItems.allowStacking", false);
    }


    public boolean isCombinedOnDeath() {
        return config.getBoolean("combineItems.onDeath.enabled", false);
    }

    private final Set<InventoryType> combineOnBreak = EnumSet.noneOf(InventoryType.class);
    private ItemStack deathCombineItem;
    private ItemStack inventoryCombineItem;

    public Set<InventoryType> getCombineOnBreakList() {
        return Collections.unmodifiableSet(combineOnBreak);
    }

    public ItemStack getDeathCombineItem() {
        // Returns a copy so the meta and NBT changes DropListener makes do not reach the cached
        // template.
        return deathCombineItem.clone();
    }

    public ItemStack getInventoryCombineItem() {
        return inventoryCombineItem.clone();
    }

    public boolean isDroppedOnThrown() {
        return config.getBoolean("combineItems.dropOnFloor.onThrown", false);
    }

    public boolean isDroppedOnInventoryClose() {
        return config.getBoolean("combineItems.dropOnFloor.onInventoryClose", true);
    }

    public boolean isDroppedOnDespawn() {
        return config.getBoolean("combineItems.dropOnFloor.onDespawn", true);
    }
}
