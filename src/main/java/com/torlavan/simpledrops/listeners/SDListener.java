package com.torlavan.simpledrops.listeners;

import com.torlavan.simpledrops.SimpleDrops;

import org.bukkit.event.Listener;

public class SDListener implements Listener {
    private SimpleDrops plugin;

    /**
     * The plugin is stored in every case, but events are registered only when isEnabled holds.
     * Subclasses override isEnabled and setValues.
     */
    public void init(SimpleDrops plugin) {
        this.plugin = plugin;

        if (this.isEnabled()) {
            this.setValues();
            this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
        }
    }

    /**
     * Determines if the listener should be enabled or not
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Sets internal values for the listener, these are only used if
     * the listener is active to reduce unnecessary workload
     */
    public void setValues() {
    }

    protected final SimpleDrops getPlugin() {
        return this.plugin;
    }
}
