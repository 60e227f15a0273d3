// Stand-in for CraftBukkit's item entity: an item stack lying in a world.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * An item entity named after its stack's material, which only stores its pickup delay.
 */
public class CraftItem extends CraftEntity implements Item {
    private final ItemStack itemStack;
    private int pickupDelay;

    public CraftItem(Location location, ItemStack itemStack) {
        super(itemStack.getType().name(), location);
        this.itemStack = itemStack;
    }

    @Override
    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getPickupDelay() {
        return pickupDelay;
    }

    @Override
    public void setPickupDelay(int delay) {
        pickupDelay = delay;
    }
}
