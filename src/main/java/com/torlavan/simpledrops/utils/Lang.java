package com.torlavan.simpledrops.utils;

import com.torlavan.simpledrops.SimpleDrops;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Each constant pairs a lang.yml key with its default text.
 */
public enum Lang {
    ERROR_UNSTACK_BEFORE_OPEN("error-unstack-before-open", "&cYou must unstack the drop before opening it...");

    private final String path;
    private final String def;
    /**
     * The loaded file shared by all constants, set by init.
     */
    private static YamlConfiguration LANG;

    Lang(String path, String def) {
        this.path = path;
        this.def = def;
    }

    /**
     * Loads the lang.yml from the given directory, creating it and adding missing defaults
     *
     * @return True if the file was set up properly
     */
    public static boolean init(File dir) {

        File lang = new File(dir, "lang.yml");

        SimpleDrops.log("&6> Loading language file...");

        //Load the file
        YamlConfiguration config;
        boolean configUpdated = false;
        if (lang.exists()) {
            config = YamlConfiguration.loadConfiguration(lang);
            //Check all the values of Lang to see if they exist
            for (Lang item : Lang.values()) {
                // A key counts as present if it holds a string or a non-empty list. Only missing
                // keys get defaults, so edited values are kept.
                if (config.getString(item.getPath()) == null && config.getStringList(item.getPath()).isEmpty()) {
                    // Defaults are stored raw, with '&' codes left uncoloured.
                    config.set(item.getPath(), item.getDefault(true));
                    configUpdated = true;
                }
            }
        } else {
            try {
                SimpleDrops.log("&6>> No file found, creating blank lang.yml");

                //Make the file
                lang.getParentFile().mkdirs();
                //noinspection ResultOfMethodCallIgnored
                lang.createNewFile();

                config = new YamlConfiguration();

                //Add the default values and keys
                for (Lang item : Lang.values()) {
                    config.set(item.getPath(), item.getDefault(true));
                }

                configUpdated = true;
            } catch (IOException e) {
                SimpleDrops.log(Level.SEVERE, "An error occurred when trying to create lang.yml");
                e.printStackTrace();
                return false;
            }
        }

        //Assign to static value
        LANG = config;
        // The file is saved only when defaults were added, so an untouched file is not rewritten.
        // A failed save still returns true and the loaded values stay in use.
        if (configUpdated) {
            try {
                SimpleDrops.log("&6>> Missing strings detected, adding defaults to the file...");

                //Save the file
                config.save(lang);
            } catch (IOException e) {
                SimpleDrops.log(Level.SEVERE, "An error occurred when trying to save lang.yml");
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Gets the message path
     *
     * @return Path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Get the default value of the path.
     *
     * @return The default value of the path.
     */
    public String getDefault() {
        return this.getDefault(false);
    }

    /**
     * Get the default value of the path.
     *
     * @param raw Should it be raw string
     * @return The default value of the path.
     */
    public String getDefault(boolean raw) {
        return raw ? this.def : StringUtil.color(this.def);
    }

    /**
     * Get the value of the path as a string.
     *
     * @return The value of the path.
     */
    @Override
    public String toString() {
        return this.toString(false);
    }

    /**
     * Get the value of the path as a string.
     *
     * @param raw Should it be raw string
     * @return The value of the path.
     */
    public String toString(boolean raw) {
        String text;
        if (LANG.isList(this.path)) {
            List<String> list = LANG.getStringList(this.path);
            // List entries are joined with a literal backslash-n, which MessageUtil splits back
            // into separate chat lines.
            text = StringUtil.implode("\\n", list.toArray(new String[list.size()]));
        } else if (LANG.isString(this.path)) {
            text = LANG.getString(this.path);
        } else {
            // Falls back to the default when the key holds neither a list nor a string.
            text = def;
        }
        return raw ? text : StringUtil.color(text);
    }
}
