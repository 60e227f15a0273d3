// Stand-in for the Bukkit API's InventoryView: an open inventory above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    /**
     * Raw slots after the top inventory are the player's: storage 9-35, then hotbar 0-8
     *
     * @return The slot within the inventory the raw slot is in
     */
    public int convertSlot(int rawSlot) {
        int slot = rawSlot - top.getSize();
        return slot < 0 ? rawSlot : slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) {
        // Unlike Bukkit, raw slot -999 does not give null.
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : player.getInventory().getItem(convertSlot(rawSlot));
    }
}
