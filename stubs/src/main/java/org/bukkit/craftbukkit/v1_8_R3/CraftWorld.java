// Stand-in for CraftBukkit's world: the entities in it.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftItem;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
    private final List<Entity> entities = new ArrayList<>();

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * Spawns a copy of the item with the usual 10 ticks of pickup delay; a cancelled ItemSpawnEvent
     * takes it away again.
     */
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Placed exactly at the location, without CraftBukkit's random offset.
        CraftItem entity = new CraftItem(location, item.clone());
        entity.setPickupDelay(10);
        ItemSpawnEvent event = new ItemSpawnEvent(entity);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            entity.remove();
        }
        return entity;
    }
}
