/*
 * Base for YAML config files in the plugin data folder. The constructor resolves the file and
 * calls loadFile, which copies the bundled default when the file is absent and then parses it.
 * Subclasses fill their fields in loadKeys. backup() swaps in a fresh default and reloads both.
 */
package com.torlavan.simpledrops.config;

import com.torlavan.simpledrops.SimpleDrops;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class ConfigLoader {

    // Static and shared by all loaders; reassigned from SimpleDrops.getInstance() on each
    // construction.
    protected static SimpleDrops plugin;

    protected String fileName;
    private File configFile;
    protected FileConfiguration config;

    public ConfigLoader(String relativePath, String fileName) {
        this(relativePath + File.separator + fileName);
    }

    public ConfigLoader(String fileName) {
        plugin = SimpleDrops.getInstance();
        this.fileName = fileName;
        this.configFile = new File(plugin.getDataFolder(), fileName);

        loadFile();
    }

    protected void loadFile() {
        if (!configFile.exists()) {
            SimpleDrops.log("Creating File: " + fileName);
            try {
                plugin.saveResource(fileName, false);
            } catch (IllegalArgumentException e) {
                plugin.saveResource(configFile.getParentFile().getName() + File.separator + fileName, false);
            }
        } else {
            SimpleDrops.log("Loading File: " + fileName);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    protected abstract void loadKeys();

    public File getFile() {
        return configFile;
    }

    public void backup() {
        plugin.getLogger().warning("Using Old Version: " + fileName);
        plugin.getLogger().warning("Replaced with new version, old version renamed to: " + fileName + ".old");
        // The old file is kept as name.old; a fresh copy is written only when the jar bundles a
        // matching resource.
        configFile.renameTo(new File(configFile.getPath() + ".old"));

        if (plugin.getResource(fileName) != null) {
            plugin.saveResource(fileName, true);
        }

        plugin.getLogger().warning("Reloading File: " + fileName);

        loadFile();
        loadKeys();
    }
}
