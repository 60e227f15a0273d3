// Stand-in for the Essentials plugin: only its item DB, whose aliases come from the lines
// "alias,MATERIAL,data" of items.csv in its data folder.
package com.earth2me.essentials;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.ess3.api.IItemDb;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin implements IItemDb {
    public IItemDb getItemDb() {
        return this;
    }

    /**
     * Resolves "alias" or "alias:data"
     */
    @Override
    public ItemStack get(String id) throws Exception {
        String[] split = id.toLowerCase().split(":");
        for (String line : Files.readAllLines(new File(getDataFolder(), "items.csv").toPath(), StandardCharsets.UTF_8)) {
            String[] columns = line.split(",");
            if (columns[0].equals(split[0])) {
                return new ItemStack(Material.matchMaterial(columns[1]), 1, Short.parseShort(split.length > 1 ? split[1] : columns[2]));
            }
        }
        throw new Exception("Unknown item name: " + id);
    }
}
