// Stand-in for the game server's own item stack: a copy of a Bukkit stack and its NBT tag.
package net.minecraft.server.v1_8_R3;

public class ItemStack {
    private final org.bukkit.inventory.ItemStack bukkitStack;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack bukkitStack, NBTTagCompound tag) {
        this.bukkitStack = bukkitStack;
        this.tag = tag;
    }

    public org.bukkit.inventory.ItemStack getBukkitStack() {
        return bukkitStack;
    }

    /**
     * @return The tag, or null when the item has none
     */
    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }
}
