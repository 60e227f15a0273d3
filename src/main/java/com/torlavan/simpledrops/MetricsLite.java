package com.torlavan.simpledrops;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the MetricsLite stats client: its service cannot be reached, so this sends nothing.
 */
public class MetricsLite {
    /**
     * Declares IOException, yet its empty body never throws one.
     */
    public MetricsLite(Plugin plugin) throws IOException {
    }

    /**
     * Would start sending the plugin's stats; sends nothing
     */
    public void start() {
    }
}
