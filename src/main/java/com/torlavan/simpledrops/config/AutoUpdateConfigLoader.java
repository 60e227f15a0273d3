package com.torlavan.simpledrops.config;

import com.torlavan.simpledrops.SimpleDrops;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Adds the keys of the bundled file that the user's file lacks, and saves it
 */
public abstract class AutoUpdateConfigLoader extends ConfigLoader {

    public AutoUpdateConfigLoader(String fileName) {
        super(fileName);
    }

    /**
     * Keys whose sections the user fills; what is at or under one is left as written when the
     * user's file has it.
     */
    public abstract Collection<String> getFluidKeys();

    @Override
    protected void loadFile() {
        // The user's file must be in config before the bundled keys are compared against it.
        super.loadFile();

        YamlConfiguration defaults;
        // getResource gives null when the jar has no such file; the user's file then stays as
        // loaded.
        try (InputStream stream = plugin.getResource(fileName)) {
            if (stream == null) {
                return;
            }
            defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }

        // Found before any is added, so that an added key does not make a fluid section exist
        List<String> missingKeys = new ArrayList<>();
        for (String key : defaults.getKeys(true)) {
            // Only leaf keys are copied; setting them creates any missing parent sections.
            if (!defaults.isConfigurationSection(key) && !config.contains(key) && !isFluid(key)) {
                missingKeys.add(key);
            }
        }
        for (String key : missingKeys) {
            config.set(key, defaults.get(key));
        }

        if (!missingKeys.isEmpty()) {
            try {
                // Written only when a key was added, so a complete file is not rewritten.
                config.save(getFile());
            } catch (IOException e) {
                SimpleDrops.log(Level.SEVERE, "Unable to save the missing keys of " + fileName);
            }
        }
    }

    private boolean isFluid(String key) {
        for (String fluidKey : getFluidKeys()) {
            // The '.' keeps a key "ab" from counting as under a fluid key "a".
            if ((key.equals(fluidKey) || key.startsWith(fluidKey + ".")) && config.contains(fluidKey)) {
                return true;
            }
        }
        return false;
    }
}
