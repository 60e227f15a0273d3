// Stand-in for the Bukkit API's Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();

    InventoryHolder getHolder();

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /**
     * @return A copy of the slots; empty ones are null
     */
    ItemStack[] getContents();

    void clear();

    /**
     * Fills stacks like each item first, then empty slots
     *
     * @return What did not fit, by the index of its argument
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
