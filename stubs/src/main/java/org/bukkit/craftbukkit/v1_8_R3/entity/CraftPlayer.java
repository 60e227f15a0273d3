// Stand-in for CraftBukkit's player: an inventory, the item in hand and the view it has open.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A player whose hand item is the held slot of its 36-slot inventory.
 */
public class CraftPlayer extends CraftEntity implements Player {
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private InventoryView openInventory;

    public CraftPlayer(String name, Location location) {
        super(name, location);
    }

    @Override
    public CraftInventoryPlayer getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItem(inventory.getHeldItemSlot());
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItem(inventory.getHeldItemSlot(), item);
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        return openInventory = new InventoryView(top, this);
    }

    /**
     * @return The view last opened, or null
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }
}
