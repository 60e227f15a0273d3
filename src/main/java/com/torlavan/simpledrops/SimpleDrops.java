/*
 * Bukkit plugin entry point: on enable it starts metrics, loads language data, builds the Config
 * singleton, then creates and initialises the drop and inventory listeners and logs the time
 * taken. A static instance set in the constructor lets config loaders and other classes reach the
 * plugin. log() adds the prefix and colours to each message and sends it to the console.
 */
package com.torlavan.simpledrops;

import com.torlavan.simpledrops.config.Config;
import com.torlavan.simpledrops.listeners.DropListener;
import com.torlavan.simpledrops.listeners.InventoryListener;
import com.torlavan.simpledrops.listeners.SDListener;
import com.torlavan.simpledrops.utils.Lang;
import com.torlavan.simpledrops.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings({"unused"})
public class SimpleDrops extends JavaPlugin {
    // Set when the server constructs the plugin. getInstance() returns null before that, so a
    // ConfigLoader must not be built earlier.
    public static SimpleDrops instance;

    public static SimpleDrops getInstance() {
        return instance;
    }

    public SimpleDrops() {
        instance = this;
    }

    private static final String PREFIX = StringUtil.color("&6[&eSimpleDrops&6] &e");

    // NBT keys on a combined drop: the first holds the serialized contents, the second a random
    // UUID that keeps combined items from stacking when stacking is disabled.
    public static final String COMBINED_DROP_NBT = "SimpleDrop";
    public static final String COMBINED_DROP_UUID_NBT = "SimpleDropUUID";

    private final List<SDListener> listenerList = new ArrayList<SDListener>();
    private PluginDescriptionFile pdf;

    @Override
    public void onEnable() {
        long startTime = System.currentTimeMillis();

        this.pdf = this.getDescription();

        // An IOException from metrics is ignored so the plugin still enables.
        try {
            MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        } catch (IOException ignored) {
        }

        // Without language data the plugin disables itself and returns before any listener is
        // created.
        if (!Lang.init(getDataFolder())) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Built here so config.yml is loaded and parsed before any listener queries it.
        Config.getInstance();

        // Setup & Register Listeners
        this.listenerList.add(new DropListener());
        this.listenerList.add(new InventoryListener());
        for (SDListener listener : this.listenerList) {
            listener.init(this);
        }

        log(StringUtil.format("&a%s enabled successfully (&2%s&ams)", this.pdf.getFullName(), (System.currentTimeMillis() - startTime)));
    }

    @Override
    public void onDisable() {
        long startTime = System.currentTimeMillis();

        log(StringUtil.format("&a%s disabled successfully (&2%s&ams)", this.pdf.getFullName(), (System.currentTimeMillis() - startTime)));
    }

    public static void log(Object obj) {
        log(Level.INFO, obj);
    }

    // SEVERE and WARNING get a coloured tag; every other level, INFO included, gets the prefix
    // alone.
    public static void log(Level level, Object obj) {
        StringBuilder output = new StringBuilder(PREFIX);
        if (level == Level.SEVERE) {
            output.append(ChatColor.DARK_RED).append("[SEVERE] ").append(ChatColor.RED);
        } else if (level == Level.WARNING) {
            output.append(ChatColor.GOLD).append("[WARNING] ").append(ChatColor.YELLOW);
        }
        output.append(obj);

        Bukkit.getConsoleSender().sendMessage(StringUtil.color(output.toString()));
    }

}
