// Stand-in for the Bukkit API's InventoryClickEvent: the slot and item follow from the raw slot.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final InventoryAction action;
    private final int hotbarKey;

    /**
     * @param hotbarKey The number key pressed, or -1
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action, int hotbarKey) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
        this.hotbarKey = hotbarKey;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return view.convertSlot(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return view.getItem(rawSlot);
    }

    public InventoryAction getAction() {
        return action;
    }

    public int getHotbarButton() {
        return hotbarKey;
    }
}
