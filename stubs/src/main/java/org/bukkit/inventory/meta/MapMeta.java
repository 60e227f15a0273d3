// Stand-in for the Bukkit API's MapMeta.
package org.bukkit.inventory.meta;

public interface MapMeta extends ItemMeta {
    void setScaling(boolean scaling);
}
