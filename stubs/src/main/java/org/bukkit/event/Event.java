// Stand-in for the Bukkit API's Event.
package org.bukkit.event;

public abstract class Event {
    /**
     * The stand-in plugin manager keeps the handlers itself, so events hand on no list.
     */
    public HandlerList getHandlers() {
        return null;
    }
}
