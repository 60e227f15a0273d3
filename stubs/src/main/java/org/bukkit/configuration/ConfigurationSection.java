// Stand-in for the Bukkit API's ConfigurationSection: the members called through this type.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean isDouble(String path);

    double getDouble(String path);

    int getInt(String path, int def);
}
