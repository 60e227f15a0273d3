// Stand-in for the Bukkit API's ProjectileSource.
package org.bukkit.projectiles;

/**
 * Unlike Bukkit's, declares no launchProjectile methods.
 */
public interface ProjectileSource {
}
