// Stand-in for CraftBukkit's CraftItemStack: copies between Bukkit's item stacks and the server's
// own, the NBT tag riding on the Bukkit copy's meta.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.inventory.ItemStack;

/**
 * A null stack throws here; CraftBukkit gives null.
 */
public final class CraftItemStack {
    public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack original) {
        CraftMetaItem meta = (CraftMetaItem) original.getItemMeta();
        return new net.minecraft.server.v1_8_R3.ItemStack(original.clone(), meta == null ? null : meta.tag);
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_8_R3.ItemStack original) {
        ItemStack copy = original.getBukkitStack().clone();
        CraftMetaItem meta = (CraftMetaItem) copy.getItemMeta();
        if (meta != null) {
            meta.tag = original.getTag();
            copy.setItemMeta(meta);
        }
        return copy;
    }
}
