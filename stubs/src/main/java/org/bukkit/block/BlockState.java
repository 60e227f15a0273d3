// Stand-in for the Bukkit API's BlockState; a container's state is also an InventoryHolder.
package org.bukkit.block;

public interface BlockState {
}
