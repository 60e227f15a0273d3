/*
 * Handles item spawns, throws, despawns, player deaths and container breaks. On a death or a
 * configured container break it fires ItemCombineEvent, fills placeholders in the combine item's
 * name and lore, and drops that single item with the original stacks serialized into its NBT, then
 * clears the originals. When such an item is thrown or despawns, drop() unpacks it back into the
 * stored stacks. Spawned items also get the configured pickup delay.
 */
package com.torlavan.simpledrops.listeners;

import com.torlavan.simpledrops.SimpleDrops;
import com.torlavan.simpledrops.config.Config;
import com.torlavan.simpledrops.events.ItemCombineEvent;
import com.torlavan.simpledrops.utils.EntityUtil;
import com.torlavan.simpledrops.utils.ItemUtil;
import com.torlavan.simpledrops.utils.MinecraftReference;
import com.torlavan.simpledrops.utils.NBTHelper;
import com.torlavan.simpledrops.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import org.apache.commons.math3.util.FastMath;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DropListener extends SDListener {

    /**
     * One Calendar reused by formatString and reset to the current time on each call.
     */
    private final Calendar calendar = Calendar.getInstance();

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void itemPickupDelay(ItemSpawnEvent event) {
        // Configured delay is in seconds, pickup delay is in ticks
        int pickupDelay = (int) FastMath.ceil(Config.getInstance().getItemPickupDelay(event.getEntity().getItemStack()) * 20);

        // Negative results are clamped to 0
        event.getEntity().setPickupDelay(pickupDelay < 1 ? 0 : pickupDelay);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemDrop(PlayerDropItemEvent event) {
        if (Config.getInstance().isDroppedOnThrown()) {
            // Throwing a combined item bursts it back into its stored stacks; ordinary items pass
            // through because drop() finds no data.
            drop(event.getItemDrop());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemDespawn(ItemDespawnEvent event) {
        if (Config.getInstance().isDroppedOnDespawn()) {
            // A despawning combined item is unpacked instead of vanishing with its contents.
            drop(event.getEntity());
        }
    }



    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!Config.getInstance().isCombinedOnDeath()) {
            return;
        }

        String strKiller = null;
        EntityDamageEvent cause = event.getEntity().getLastDamageCause();
        // A liable entity takes precedence; the damage cause names the killer only when no entity
        // is found.
        Entity liableDamager = EntityUtil.getLiableDamager(cause);
        if (liableDamager == null && cause != null) {
            switch (cause.getCause()) {
                case CONTACT:
                    strKiller = "Cactus";
                    break;
                case PROJECTILE:
                    strKiller = "An Arrow";
                    break;
                case SUFFOCATION:
                    strKiller = "Suffocation";
                    break;
                case FALL:
                    strKiller = "A Fall";
                    break;
                case FIRE:
                case FIRE_TICK:
                    strKiller = "Fire";
                    break;
                case LAVA:
                    strKiller = "Lava";
                    break;
                case DROWNING:
                    strKiller = "Drowning";
                    break;
                case BLOCK_EXPLOSION:
                case ENTITY_EXPLOSION:
                    strKiller = "An Explosion";
                    break;
                case VOID:
                    strKiller = "The Void";
                    break;
                case LIGHTNING:
                    strKiller = "Lightning";
                    break;
                case STARVATION:
                    strKiller = "Starvation";
                    break;
                case POISON:
                    strKiller = "Poison";
                    break;
                case MAGIC:
                    strKiller = "A Potion";
                    break;
                case WITHER:
                    strKiller = "Withering";
                    break;
                case FALLING_BLOCK:
                    strKiller = "A Falling Block";
                    break;
                case THORNS:
                    strKiller = "Thorns";
                    break;
                case ENTITY_ATTACK:
                    strKiller = "An Attacker";
                    break;
                case SUICIDE:
                    // Suicide credits the player, so their own name is used below.
                    liableDamager = event.getEntity();
                    break;
            }
        }
        if (liableDamager != null) {
            strKiller = liableDamager.getName();
        } else if (strKiller == null) {
            strKiller = "Unknown";
        }

        // The resolved killer name is sent to the dying player as a chat message.
        event.getEntity().sendMessage(strKiller);

        // The combine item is a clone of the configured template, and the death drops are copied
        // into the event.
        final ItemCombineEvent combineEvent = new ItemCombineEvent(ItemCombineEvent.CombineReason.PLAYER_DEATH, Config.getInstance().getDeathCombineItem(), event.getDrops());
        getPlugin().getServer().getPluginManager().callEvent(combineEvent);

        // A cancelled event or an empty combine item leaves the normal drops untouched.
        if (combineEvent.isCancelled() || ItemUtil.isEmpty(combineEvent.getCombineItem())) {
            return;
        }

        final ItemMeta meta = combineEvent.getCombineItem().getItemMeta();
        if (meta.hasDisplayName()) {
            meta.setDisplayName(formatDeathString(meta.getDisplayName(), event.getEntity(), strKiller));
        }
        if (meta.hasLore()) {
            final List<String> newLore = new ArrayList<>();
            for (String line : meta.getLore()) {
                newLore.add(formatDeathString(line, event.getEntity(), strKiller));
            }
            meta.setLore(newLore);
        }
        combineEvent.getCombineItem().setItemMeta(meta);

        // makeDrop returns null when the event's drop list is empty, as when a player dies with
        // nothing or a handler clears the list, so the original drops stay.
        if (makeDrop(event.getEntity().getLocation(), combineEvent.getCombineItem(), combineEvent.getDrops()) != null) {
            // Drop has successfully been made, remove original drops
            event.getDrops().clear();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryBreak(BlockBreakEvent event) {
        // Only blocks whose state holds an inventory qualify, and then only types listed in
        // combineItems.onInventoryBreak.inventories.
        if (!(event.getBlock().getState() instanceof InventoryHolder)) {
            return;
        }

        final Inventory inventory = ((InventoryHolder) event.getBlock().getState()).getInventory();
        if (!Config.getInstance().getCombineOnBreakList().contains(inventory.getType())) {
            return;
        }

        // Find out if we have two or more items
        int itemsFound = 0;
        for (final ItemStack stack : inventory.getContents()) {
            if (ItemUtil.isEmpty(stack)) { continue; }
            if (++itemsFound > 1) { break; }
        }
        if (itemsFound < 2) {
            return;
        }

        // getContents includes empty slots, so the drop list may hold nulls; drop() skips empty
        // entries when it unpacks.
        final ItemCombineEvent combineEvent = new ItemCombineEvent(ItemCombineEvent.CombineReason.INVENTORY_BREAK, Config.getInstance().getInventoryCombineItem(), Arrays.asList(inventory.getContents()));
        getPlugin().getServer().getPluginManager().callEvent(combineEvent);

        if (combineEvent.isCancelled() || ItemUtil.isEmpty(combineEvent.getCombineItem())) {
            return;
        }

        final ItemMeta meta = combineEvent.getCombineItem().getItemMeta();
        if (meta.hasDisplayName()) {
            meta.setDisplayName(formatInventoryString(meta.getDisplayName(), inventory.getType()));
        }
        if (meta.hasLore()) {
            final List<String> newLore = new ArrayList<>();
            for (String line : meta.getLore()) {
                newLore.add(formatInventoryString(line, inventory.getType()));
            }
            meta.setLore(newLore);
        }
        combineEvent.getCombineItem().setItemMeta(meta);

        // Clearing the inventory after the combined item is dropped keeps the contents from also
        // spilling when the block breaks.
        if (makeDrop(event.getBlock().getLocation(), combineEvent.getCombineItem(), combineEvent.getDrops()) != null) {
            // Drop has successfully been made, remove original drops
            inventory.clear();
        }
    }

    private void drop(Item item) {
        byte[] data = NBTHelper.getByteArray(item.getItemStack(), SimpleDrops.COMBINED_DROP_NBT);

        // Items without the combined-drop tag yield an empty array and are left alone.
        if (data.length <= 0) { return; }

        try {
            final List<ItemStack> drops = ItemUtil.itemStackListFromByteArray(data);
            if (drops != null) {
                final Location loc = item.getLocation();
                // With stacking allowed, a stack of 3 combined items drops the stored contents 3
                // times; otherwise only once, since each combined item carries its own UUID.
                for (int i = 0; i < (Config.getInstance().isStackingAllowed() ? item.getItemStack().getAmount() : 1); i++) {
                    for (final ItemStack drop : drops) {
                        if (!ItemUtil.isEmpty(drop)) {
                            loc.getWorld().dropItemNaturally(loc, drop);
                        }
                    }
                }
                // The entity is removed only after successful unpacking; a null list or an
                // IOException leaves it in the world.
                item.remove();
            }
        } catch (IOException ignored) {
        }
    }

    private Item makeDrop(Location location, ItemStack combinedItem, Collection<ItemStack> drops) {
        if (drops.isEmpty()) {
            return null;
        }

        // Combine Items
        combinedItem = NBTHelper.set(combinedItem, SimpleDrops.COMBINED_DROP_NBT, ItemUtil.collectionToByteArray(drops));

        if (!Config.getInstance().isStackingAllowed()) {
            // A random UUID makes each combined item's NBT distinct so two of them cannot merge
            // into one stack.
            combinedItem = NBTHelper.set(combinedItem, SimpleDrops.COMBINED_DROP_UUID_NBT, UUID.randomUUID().toString());
        }

        // Drop Item
        final Item item = location.getWorld().dropItemNaturally(location, combinedItem);
        item.setPickupDelay(MinecraftReference.PICKUP_DELAY);

        return item;
    }

    private String formatDeathString(String text, final Player player, final String killer) {
        // Text without any % is returned unchanged, skipping every replacement.
        if (!text.contains("%")) { return text; }
        // quoteReplacement keeps a $ or \ in a player or killer name from being read as a regex
        // group reference.
        return formatString(text.replaceAll("%player%", Matcher.quoteReplacement(player.getName()))
                .replaceAll("%killer%", Matcher.quoteReplacement(killer)));
    }

    private String formatInventoryString(String text, final InventoryType type) {
        if (!text.contains("%")) { return text; }
        // The inventory type's enum name goes through getFriendlyName before it replaces %name%.
        return formatString(text.replaceAll("%name%", StringUtil.getFriendlyName(type.name())));
    }

    private String formatString(String text) {
        // Calendar.MONTH is zero-based, hence the +1; HOUR_OF_DAY runs 0 to 23. Values are not
        // zero-padded, so "%hour%:%minute%" at 9:05 becomes "9:5".
        calendar.setTimeInMillis(System.currentTimeMillis());
        return text
                .replaceAll("%year%", String.valueOf(calendar.get(Calendar.YEAR)))
                .replaceAll("%month%", String.valueOf(calendar.get(Calendar.MONTH) + 1))
                .replaceAll("%day%", String.valueOf(calendar.get(Calendar.DATE)))
                .replaceAll("%hour%", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))
                .replaceAll("%minute%", String.valueOf(calendar.get(Calendar.MINUTE)))
                .replaceAll("%second%", String.valueOf(calendar.get(Calendar.SECOND)));
    }

}
