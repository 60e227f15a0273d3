// Stand-in for the Bukkit API's HandlerList; the stand-in plugin manager keeps the handlers.
package org.bukkit.event;

public class HandlerList {
}
