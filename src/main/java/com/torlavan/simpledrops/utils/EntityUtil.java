/*
 * Finds who is responsible for a damage event by following projectiles back to their shooter and
 * primed TNT back to its source.
 */
package com.torlavan.simpledrops.utils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class EntityUtil {
    /**
     * Retrieves the entity liable for an {@link org.bukkit.event.entity.EntityDamageEvent}
     *
     * @param event EntityDamageEvent object
     * @return The liable entity
     */
    public static Entity getLiableDamager(EntityDamageEvent event) {
        // Damage with no damaging entity, such as falling or burning, has no liable entity.
        if (!(event instanceof EntityDamageByEntityEvent)) {
            return null;
        }

        EntityDamageByEntityEvent edbeEvent = (EntityDamageByEntityEvent) event;
        Entity ret = edbeEvent.getDamager();

        if (ret instanceof Projectile) {
            ProjectileSource source = ((Projectile) ret).getShooter();

            if (source instanceof Entity) {
                ret = (Entity) source;
            } else {
                // A shooter that is not an entity, such as a block source, yields null instead of
                // the projectile.
                ret = null;
            }
        } else if (ret instanceof TNTPrimed) {
            // Primed TNT is traced to its source, which may itself be null.
            ret = ((TNTPrimed) ret).getSource();
        }

        return ret;
    }
}
