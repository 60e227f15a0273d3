// Stand-in for the Essentials API's item DB.
package net.ess3.api;

import org.bukkit.inventory.ItemStack;

public interface IItemDb {
    ItemStack get(String id) throws Exception;
}
