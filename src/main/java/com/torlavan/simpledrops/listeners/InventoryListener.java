/*
 * Lets a player right-click with an item whose NBT holds a serialized list of item stacks, open
 * that list as a chest-style view, and afterwards either drop the contents at their feet or write
 * them back into the held item. Right-clicks go through openDrop, which decodes the bytes and
 * opens a DropInventory. The click and drag handlers spot that view by its holder type and cancel
 * any action that would move the player's held slot, recorded as the locked slot. On close, the
 * item still in hand is replaced: it becomes air, or it gets the re-serialized contents.
 */
package com.torlavan.simpledrops.listeners;

import com.torlavan.simpledrops.SimpleDrops;
import com.torlavan.simpledrops.config.Config;
import com.torlavan.simpledrops.utils.ItemUtil;
import com.torlavan.simpledrops.utils.Lang;
import com.torlavan.simpledrops.utils.MessageUtil;
import com.torlavan.simpledrops.utils.MinecraftReference;
import com.torlavan.simpledrops.utils.NBTHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.util.FastMath;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Handles all inventory based events
 */
public class InventoryListener extends SDListener {
    /**
     * Opens a drop inventory on right click
     *
     * @param event {@link PlayerInteractEvent}
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right clicks can open a drop, so left clicks with the item keep their normal
        // behaviour.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // No ignoreCancelled here, so an event that another handler already cancelled still opens
        // the drop. Cancelling stops the item's ordinary right-click use from also taking place.
        if (openDrop(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    /**
     * Handles right clicking an entity with a drop
     *
     * @param event {@link org.bukkit.event.player.PlayerInteractEntityEvent}
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        // openDrop also returns true for a stacked drop or bytes that fail to decode, so those
        // clicks are cancelled as well.
        if (openDrop(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    /**
     * Prevents the player from moving the locked slot
     *
     * @param event {@link InventoryClickEvent}
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // Raw slots below the top size belong to the drop view itself. Only clicks in the player's
        // own inventory can reach the locked slot.
        if (event.getRawSlot() < event.getInventory().getSize()) {
            return;
        }
        if (!(event.getInventory().getHolder() instanceof DropInventory)) {
            return;
        }

        DropInventory inventory = (DropInventory) event.getInventory().getHolder();

        // getSlot is the index inside the clicked player inventory, so with the drop held in
        // hotbar slot 2, clicking player slot 2 is cancelled.
        if (inventory.getLockedSlot() == event.getSlot()) {
            event.setCancelled(true);
        }
    }

    /**
     * Prevents the player from moving the locked slot in more complex ways
     *
     * @param event {@link InventoryClickEvent}
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryAction(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof DropInventory)) {
            return;
        }

        PlayerInventory playerInventory = event.getWhoClicked().getInventory();
        DropInventory inventory = (DropInventory) event.getInventory().getHolder();

        // Number-key swaps move items without clicking the locked slot. getHotbarButton gives the
        // pressed hotbar index, which uses the same numbering as the held slot.
        switch (event.getAction()) {
            case HOTBAR_MOVE_AND_READD:
            case HOTBAR_SWAP:
                if (event.getHotbarButton() == inventory.getLockedSlot()) {
                    event.setCancelled(true);
                }
                break;

            case COLLECT_TO_CURSOR:
                // A double-click collect gathers every similar stack, including the one in the
                // locked slot, so it is refused when the clicked item matches the held drop.
                if (playerInventory.getItem(inventory.getLockedSlot()).isSimilar(event.getCurrentItem())) {
                    event.setCancelled(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Prevents the player from moving the locked slot in more complex ways
     *
     * @param event {@link InventoryDragEvent}
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getInventory().getHolder() instanceof DropInventory)) {
            return;
        }

        DropInventory inventory = (DropInventory) event.getInventory().getHolder();
        int size = inventory.getInventory().getSize();
        int playerSize = event.getWhoClicked().getInventory().getSize();

        // A drag can cover several slots, and one locked slot among them cancels the whole drag.
        for (Integer i : event.getRawSlots()) {
            if (i <= size) {
                continue;
            }

            // Converts a raw slot in the lower view to the player-inventory index. For example,
            // with a 9-slot view and a player inventory size of 36, raw slot 36 gives 36-9-36+9 =
            // 0, the first hotbar slot.
            if ((i - size) - playerSize + 9 == inventory.getLockedSlot()) {
                event.setCancelled(true);
                break;
            }
        }
    }

    /**
     * Repacks a drop after it has been viewed
     *
     * @param event {@link InventoryCloseEvent}
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof DropInventory)) {
            return;
        }

        // The locked slot keeps the drop in the player's hand while the view is open, so this is
        // the item that gets rewritten.
        ItemStack newItem = event.getPlayer().getItemInHand();

        if (Config.getInstance().isDroppedOnInventoryClose()) {
            newItem = new ItemStack(Material.AIR);
            Location loc = event.getPlayer().getLocation();

            for (ItemStack itm : event.getInventory().getContents()) {
                if (!ItemUtil.isEmpty(itm)) {
                    // Each non-empty stack is dropped with PICKUP_DELAY ticks before it can be
                    // picked up. The drop item itself becomes air.
                    loc.getWorld().dropItemNaturally(loc, itm).setPickupDelay(MinecraftReference.PICKUP_DELAY);
                }
            }
        } else {
            // Empty slots are serialized too, so the stored list length matches the view size.
            newItem = NBTHelper.set(
                newItem,
                SimpleDrops.COMBINED_DROP_NBT, ItemUtil.collectionToByteArray(Arrays.asList(event.getInventory().getContents()))
            );
        }

        // Clearing must come after the contents are serialized or dropped, otherwise only empties
        // would be stored.
        event.getInventory().clear();
        event.getPlayer().setItemInHand(newItem);
    }

    /**
     * Opens the drop inventory
     *
     * @param player Player who has the drop
     * @return Whether it was a drop
     */
    private boolean openDrop(Player player) {
        ItemStack itm = player.getItemInHand();

        if (ItemUtil.isEmpty(itm)) {
            return false;
        }

        // An empty array means the item has no tag, the key is absent or the reflection failed,
        // and all three cases count as "not a drop".
        byte[] data = NBTHelper.getByteArray(itm, SimpleDrops.COMBINED_DROP_NBT);

        if (data.length <= 0) {
            return false;
        } else if (itm.getAmount() > 1) {
            MessageUtil.sendMessage(player, Lang.ERROR_UNSTACK_BEFORE_OPEN);

            return true;
        }

        try {
            // A decode failure is swallowed, so no view opens but the method still reports a drop.
            List<ItemStack> drops = ItemUtil.itemStackListFromByteArray(data);

            if (drops != null) {
                String name = "";
                if (itm.hasItemMeta() && itm.getItemMeta().hasDisplayName()) {
                    name = itm.getItemMeta().getDisplayName();
                }
                // The held slot becomes the locked slot. The item's display name becomes the
                // title, or an empty string when the item has none.
                player.openInventory(new DropInventory(drops, player.getInventory().getHeldItemSlot(), name).getInventory());
            }
        } catch (IOException ignored) {}

        return true;
    }

    /**
     * Serves as the holder of the drop view, and the other handlers use an instanceof check on it
     * to recognise that view.
     */
    public class DropInventory implements InventoryHolder {
        private final Inventory inventory;
        private final int lockedSlot;

        public DropInventory(List<ItemStack> items, int heldItemSlot, String name) {
            // Rounds the item count up to whole rows of 9, for example 10 stored entries give 18
            // slots.
            this.inventory = Bukkit.createInventory(
                this,
                (int) FastMath.ceil((double) items.size() / 9) * 9,
                name
            );

            this.lockedSlot = heldItemSlot;

            for (ItemStack itm : items) {
                if (!ItemUtil.isEmpty(itm)) {
                    // addItem merges similar stacks and fills the first free slots, so stored
                    // positions are not kept and empty entries are skipped.
                    inventory.addItem(itm);
                }
            }
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }

        public int getLockedSlot() {
            return lockedSlot;
        }
    }
}
