// Stand-in for the Bukkit API's PlayerInventory: 36 slots, the hotbar being 0-8.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    int getHeldItemSlot();
}
