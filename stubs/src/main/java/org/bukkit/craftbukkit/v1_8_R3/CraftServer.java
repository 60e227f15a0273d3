// Stand-in for CraftBukkit's server: a plugins folder, one world, and a console that prints and keeps
// what it is sent. Its package names the server version that the plugin's reflection reads.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.SimplePluginManager;

public class CraftServer implements Server {
    private final SimplePluginManager pluginManager;
    private final Console console = new Console();
    private final CraftWorld world = new CraftWorld();

    /**
     * A server in the given folder; it becomes the one that Bukkit hands on to
     */
    public CraftServer(File folder) {
        pluginManager = new SimplePluginManager(this, new File(folder, "plugins"));
        Bukkit.setServer(this);
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Console getConsoleSender() {
        return console;
    }

    public CraftWorld getWorld() {
        return world;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // No multiple-of-9 size check, unlike CraftBukkit, which throws.
        return new CraftInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public int broadcastMessage(String message) {
        int count = 0;
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Player) {
                entity.sendMessage(message);
                count++;
            }
        }
        console.sendMessage(message);
        return count;
    }

    public static class Console implements ConsoleCommandSender {
        private final List<String> messages = new ArrayList<>();

        /**
         * Prints the message without its colour codes
         */
        @Override
        public void sendMessage(String message) {
            messages.add(message);
            System.out.println(message.replaceAll("\u00a7.", ""));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        public List<String> getMessages() {
            return messages;
        }
    }
}
