// Stand-in for CraftBukkit's blocks: a container block keeps an inventory whose type follows its
// material, and its state is that inventory's holder.
package org.bukkit.craftbukkit.v1_8_R3.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * A block whose material, if an InventoryType has the same name, owns a container inventory held
 * by its state.
 */
public class CraftBlock implements Block {
    private final Location location;
    private final Inventory inventory;

    public CraftBlock(Material material, Location location) {
        this.location = location;
        InventoryType type = null;
        for (InventoryType each : InventoryType.values()) {
            if (each.name().equals(material.name())) {
                type = each;
            }
        }
        inventory = type == null ? null : new CraftInventory(new ContainerState(), type, type.getDefaultSize(), material.name());
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public BlockState getState() {
        // Each call returns the same holder, not the new snapshot that CraftBukkit makes each
        // time.
        return inventory == null ? new BlockState() { } : (BlockState) inventory.getHolder();
    }

    private class ContainerState implements BlockState, InventoryHolder {
        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
