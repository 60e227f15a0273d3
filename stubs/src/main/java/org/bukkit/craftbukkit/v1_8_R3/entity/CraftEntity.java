// Stand-in for CraftBukkit's entities: a named thing in a world that keeps the messages it is sent;
// with the arrow and the primed TNT, which are caused by others.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Entities join their world's entity list when built and leave it on remove; every entity here,
 * not only living ones as in Bukkit, can be a ProjectileSource.
 */
public class CraftEntity implements Entity, ProjectileSource {
    private final String name;
    private final Location location;
    private final List<String> messages = new ArrayList<>();
    private EntityDamageEvent lastDamageCause;

    /**
     * Places the entity in its location's world
     */
    public CraftEntity(String name, Location location) {
        this.name = name;
        this.location = location;
        ((CraftWorld) location.getWorld()).getEntities().add(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }

    @Override
    public void remove() {
        ((CraftWorld) location.getWorld()).getEntities().remove(this);
    }

    /**
     * Every entity keeps what it is sent, whereas CraftBukkit's non-player entities drop such
     * messages.
     */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public static class CraftArrow extends CraftEntity implements Projectile {
        private final ProjectileSource shooter;

        public CraftArrow(Location location, ProjectileSource shooter) {
            super("Arrow", location);
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }

    public static class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
        private final Entity source;

        public CraftTNTPrimed(Location location, Entity source) {
            super("Primed TNT", location);
            this.source = source;
        }

        @Override
        public Entity getSource() {
            return source;
        }
    }
}
