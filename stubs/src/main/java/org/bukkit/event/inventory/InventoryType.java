// Stand-in for the Bukkit API's InventoryType: a few kinds, with their sizes.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), DISPENSER(9), FURNACE(3), PLAYER(36), ENDER_CHEST(27), HOPPER(5);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }
}
