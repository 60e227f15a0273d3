/*
 * Cancellable Bukkit event fired before loose drops are packed into one combined item, stating
 * why. Handlers may cancel it, replace the combine item or edit the drop list, and DropListener
 * reads all three back after the call.
 */
package com.torlavan.simpledrops.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings({"unused"})
public class ItemCombineEvent extends Event implements Cancellable {

    public enum CombineReason {
        INVENTORY_BREAK,
        PLAYER_DEATH
    }

    // Bukkit looks up handlers through the static getHandlerList, so both accessors return this
    // one list.
    private static final HandlerList handlers = new HandlerList();
    private final CombineReason combineReason;
    private final List<ItemStack> dropList = new ArrayList<ItemStack>();

    private ItemStack combineItem;
    private boolean cancelled = false;

    public ItemCombineEvent(CombineReason combineReason, ItemStack combineItem, Collection<ItemStack> drops) {
        this.combineReason = combineReason;
        this.combineItem = combineItem;
        // Drops are copied into the event's own list, so edits through getDrops do not change the
        // caller's collection.
        this.dropList.addAll(drops);
    }

    public ItemStack getCombineItem() {
        return combineItem;
    }

    public void setCombineItem(ItemStack combineItem) {
        this.combineItem = combineItem;
    }

    public List<ItemStack> getDrops() {
        return dropList;
    }

    public CombineReason getCombineReason() {
        return combineReason;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
