// Stand-in for the Bukkit API's InventoryEvent: something happens in an open view.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    protected final InventoryView view;

    public InventoryEvent(InventoryView view) {
        this.view = view;
    }

    /**
     * @return The top inventory of the view
     */
    public Inventory getInventory() {
        return view.getTopInventory();
    }
}
