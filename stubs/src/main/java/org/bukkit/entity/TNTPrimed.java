// Stand-in for the Bukkit API's TNTPrimed.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    Entity getSource();
}
