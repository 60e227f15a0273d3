/*
 * Plays each use of the plugin against a test server and checks what it leaves behind: files on
 * disk, console and player messages, items on the ground and the state of events. Every test first
 * calls start, which writes the given user files, builds the server and enables the plugin; the
 * fields hold that run's server, world, player and spot. The helpers call events through the
 * plugin manager and then read the world back. Combined items are read by unpack, which decodes
 * the "SimpleDrop" NBT byte array the plugin writes. Plugin classes are reached by reflection
 * through the plugin's own class loader, because the test cannot name them directly.
 */
package com.torlavan.simpledrops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftItem;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plays each use of the plugin on the stand-in server, which loads the plugin from target/classes
 * in a class loader of its own, as a server loads a jar, and delivers the events a server fires.
 */
public class SimpleDropsTest {
    /**
     * Pickup delays are in seconds, keyed by material or 'MATERIAL:data'. At 20 ticks a second,
     * the tests expect default 1.0 to give 20 and 'DIRT:1' 2.0 to give 40. They also expect
     * BREAD's whole 3 to fall back to the default 20, 'STONE:1' to take STONE's 0.5 (10, not 30),
     * a negative value to give 0, and 0.26 to give 6.
     */
    private static final String PICKUP_CONFIG = "item:\n  pickupDelay:\n    default: 1.0\n    override:\n"
            + "      DIAMOND: 0.26\n      'DIRT:1': 2.0\n      BREAD: 3\n      STONE: 0.5\n      'STONE:1': 1.5\n      IRON_INGOT: -0.5\n";

    /**
     * Each test gets a fresh root, so files written by start and by the plugin never carry over to
     * the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * All of these are null until start runs, so each test must call it first.
     */
    private CraftServer server;
    private SimplePluginManager manager;
    private Plugin plugin;
    private CraftWorld world;
    private CraftPlayer player;
    private Location spot;

    /**
     * Writes the files (path below plugins/, text, ...), loads and enables Essentials when its
     * plugin.yml is among them, then SimpleDrops
     */
    private void start(String... files) throws Exception {
        // The arguments come in pairs of path and text, so an odd count fails on files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            // Files are written before the plugin loads, so it finds the user's files rather than
            // creating them from the bundled ones.
            file(files[i]).getParentFile().mkdirs();
            Files.write(file(files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        server = new CraftServer(folder.getRoot());
        manager = server.getPluginManager();
        world = server.getWorld();
        // Essentials is enabled before SimpleDrops, so its item aliases can be used when
        // SimpleDrops reads its config.
        if (file("Essentials/plugin.yml").exists()) {
            manager.enablePlugin(manager.loadPlugin(file("Essentials")));
        }
        // Requires a build first: the plugin and its bundled config.yml are read from
        // target/classes.
        plugin = manager.loadPlugin(new File("target/classes"));
        manager.enablePlugin(plugin);
        spot = new Location(world, 1, 64, 2);
        player = new CraftPlayer("Steve", spot);
    }

    private File file(String path) {
        return new File(folder.getRoot(), "plugins/" + path);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private String console() {
        // The console keeps every message, and tests search the list's string form with contains.
        return server.getConsoleSender().getMessages().toString();
    }

    /**
     * Returns the same event, so a test can read its cancelled flag or drops after the handlers
     * have run.
     */
    private <T extends Event> T call(T event) {
        manager.callEvent(event);
        return event;
    }

    /**
     * Scans the whole world on each call. Tests take the last entry as the newest item.
     */
    private List<Item> items() {
        List<Item> items = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item) {
                items.add((Item) entity);
            }
        }
        return items;
    }

    private String ground() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : items()) {
            stacks.add(item.getItemStack());
        }
        // Tests compare this string form, e.g. "[ItemStack{DIRT x 5}]", so the stack order on the
        // ground matters.
        return stacks.toString();
    }

    private void clearGround() {
        // Removes only item entities. Other entities stay.
        world.getEntities().removeIf(entity -> entity instanceof Item);
    }

    /**
     * Drops one stack and returns the delay set when it spawned. Durability is the data value, so
     * DIRT with 1 matches 'DIRT:1'.
     */
    private int pickupDelay(Material type, int durability) {
        return ((CraftItem) world.dropItemNaturally(spot, new ItemStack(type, 1, (short) durability))).getPickupDelay();
    }

    private PlayerDeathEvent kill(EntityDamageEvent cause, ItemStack... drops) {
        // The killer's name is taken from this cause, so it must be set before the death event. A
        // null cause is allowed and gives "Unknown".
        player.setLastDamageCause(cause);
        // The drops are copied into an ArrayList because the plugin empties the list, and
        // Arrays.asList alone cannot be cleared.
        return call(new PlayerDeathEvent(player, new ArrayList<>(Arrays.asList(drops))));
    }

    /**
     * @return The item that the player's death holding these stacks leaves, taken off the ground
     */
    private ItemStack combined(ItemStack... drops) {
        // A fall death is used so that no entity is involved.
        kill(new EntityDamageEvent(DamageCause.FALL), drops);
        Item item = items().get(items().size() - 1);
        // Removed from the world, so later ground checks see only what the test drops itself.
        item.remove();
        return item.getItemStack();
    }

    private static List<ItemStack> unpack(ItemStack combined) throws Exception {
        // The data is an int count followed by that many serialized stacks. Null entries are
        // skipped, so the list holds only real stacks.
        byte[] data = CraftItemStack.asNMSCopy(combined).getTag().getByteArray("SimpleDrop");
        List<ItemStack> stacks = new ArrayList<>();
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(data))) {
            for (int i = in.readInt(); i > 0; i--) {
                ItemStack stack = (ItemStack) in.readObject();
                if (stack != null) {
                    stacks.add(stack);
                }
            }
        }
        return stacks;
    }

    private InventoryView open(ItemStack item) {
        // Holding the item and right-clicking air is what opens it. The result is null when
        // nothing opened.
        player.setItemInHand(item);
        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
        return player.getOpenInventory();
    }

    /**
     * Stacks go into slots 0, 3, 6, and so on, leaving gaps, so the tests also show that empty
     * slots are left out of the bundle.
     */
    private Inventory chest(CraftBlock block, ItemStack... stacks) {
        Inventory inventory = ((InventoryHolder) block.getState()).getInventory();
        for (int i = 0; i < stacks.length; i++) {
            inventory.setItem(i * 3, stacks[i]);
        }
        return inventory;
    }

    @Test
    public void enableCreatesFilesAndLogs() throws Exception {
        start();
        YamlConfiguration lang = YamlConfiguration.loadConfiguration(file("SimpleDrops/lang.yml"));
        assertEquals("&cYou must unstack the drop before opening it...", lang.getString("error-unstack-before-open"));
        // With no user file, config.yml must match the bundled copy byte for byte.
        assertEquals(read(new File("target/classes/config.yml")), read(file("SimpleDrops/config.yml")));
        assertTrue(console().contains("SimpleDrops v1.0 enabled successfully"));

        manager.disablePlugin(plugin);
        assertTrue(console().contains("SimpleDrops v1.0 disabled successfully"));
        assertFalse(manager.isPluginEnabled("SimpleDrops"));
    }

    @Test
    public void existingFilesGainOnlyTheKeysTheyLack() throws Exception {
        // The lang file has an unknown key and lacks the key the plugin needs. The config has a
        // user override and a user-written combineItems.onDeath.item section that holds only id.
        start("SimpleDrops/lang.yml", "other: kept\n", "SimpleDrops/config.yml", "item:\n  pickupDelay:\n    override:\n      'STONE:1': 0.75\n"
                + "combineItems:\n  allowStacking: true\n  onDeath:\n    item:\n      id: DIAMOND\n");
        YamlConfiguration lang = YamlConfiguration.loadConfiguration(file("SimpleDrops/lang.yml"));
        // Unknown keys the user wrote are kept.
        assertEquals("kept", lang.getString("other"));
        assertTrue(lang.isString("error-unstack-before-open"));

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("SimpleDrops/config.yml"));
        Set<String> expected = new HashSet<>(YamlConfiguration.loadConfiguration(new File("target/classes/config.yml")).getKeys(true));
        // The user wrote combineItems.onDeath.item, so none of the bundled keys under it are added
        // and only the user's id stays. The section key itself does not start with the prefix, so
        // it stays too.
        expected.removeIf(key -> key.startsWith("combineItems.onDeath.item.") && !key.endsWith(".id"));
        expected.add("item.pickupDelay.override.STONE:1");
        assertEquals(expected, config.getKeys(true));
        assertEquals(0.75, config.getDouble("item.pickupDelay.override.STONE:1"), 0);
        // A value the user set is never replaced by the bundled default.
        assertTrue(config.getBoolean("combineItems.allowStacking"));
        assertEquals("DIAMOND", config.getString("combineItems.onDeath.item.id"));
    }

    @Test
    public void spawnedItemsGetTheirPickupDelay() throws Exception {
        start("SimpleDrops/config.yml", PICKUP_CONFIG);
        // 1.0 s × 20 = 20 ticks. Plain DIRT (data 0) uses the default, while 'DIRT:1' gives 2.0 ×
        // 20 = 40.
        assertEquals(20, pickupDelay(Material.DIRT, 0));
        assertEquals(6, pickupDelay(Material.DIAMOND, 0));
        assertEquals(40, pickupDelay(Material.DIRT, 1));
    }

    @Test
    public void pickupOverridesTakeDecimalsAndMaterialFirst() throws Exception {
        start("SimpleDrops/config.yml", PICKUP_CONFIG);
        // BREAD's whole number 3 is expected to be ignored, so the default 20 applies.
        assertEquals(20, pickupDelay(Material.BREAD, 0));
        // STONE's 0.5 (10 ticks) wins over 'STONE:1' 1.5 (30 ticks).
        assertEquals(10, pickupDelay(Material.STONE, 1));
        // The negative -0.5 is expected to give 0, not a negative delay.
        assertEquals(0, pickupDelay(Material.IRON_INGOT, 0));
    }

    @Test
    public void deathPacksTheDropsIntoOneItem() throws Exception {
        start();
        CraftEntity zombie = new CraftEntity("Zombie", spot);
        PlayerDeathEvent death = kill(new EntityDamageByEntityEvent(zombie, DamageCause.ENTITY_ATTACK),
                new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.BREAD, 12));

        // The plugin empties the drops and puts a single chest on the ground instead.
        assertTrue(death.getDrops().isEmpty());
        assertEquals(1, items().size());
        Item item = items().get(0);
        ItemMeta meta = item.getItemStack().getItemMeta();
        assertEquals(Material.CHEST, item.getItemStack().getType());
        assertEquals("\u00a76Steve's Drops", meta.getDisplayName());
        assertEquals("\u00a77Killed by Zombie", meta.getLore().get(0));
        // The second lore line is the time of death: day/month/year or month/day/year with this
        // year, then h:m:s.
        assertTrue(meta.getLore().get(1).matches("\u00a77\\d+/\\d+/" + Calendar.getInstance().get(Calendar.YEAR) + " \\d+:\\d+:\\d+"));
        assertEquals("[ItemStack{DIAMOND x 3}, ItemStack{BREAD x 12}]", unpack(item.getItemStack()).toString());
        // Without allowStacking each bundle gets a non-empty UUID tag; compare the empty one
        // expected when stacking is on.
        assertFalse(CraftItemStack.asNMSCopy(item.getItemStack()).getTag().getString("SimpleDropUUID").isEmpty());
        // assertSame means the bundle is placed at the very Location object passed in, not at a
        // copy.
        assertSame(spot, item.getLocation());
        // With the bundled config the bundle's pickup delay is 40 ticks.
        assertEquals(40, ((CraftItem) item).getPickupDelay());
        // The player is sent exactly one message: the killer's name.
        assertEquals(Collections.singletonList("Zombie"), player.getMessages());
    }

    @Test
    public void killerIsTheEntityLiableOrAWordForTheCause() throws Exception {
        start();
        CraftEntity skeleton = new CraftEntity("Skeleton", spot);
        // Expected killer for each cause: an arrow's shooter, or "An Arrow" when it has none; the
        // entity that lit the TNT; the friendly name of the damage cause; the player's own name
        // for SUICIDE; and "Unknown" with no cause.
        Object[][] cases = {
            {new EntityDamageByEntityEvent(new CraftEntity.CraftArrow(spot, skeleton), DamageCause.PROJECTILE), "Skeleton"},
            {new EntityDamageByEntityEvent(new CraftEntity.CraftArrow(spot, null), DamageCause.PROJECTILE), "An Arrow"},
            {new EntityDamageByEntityEvent(new CraftEntity.CraftTNTPrimed(spot, skeleton), DamageCause.ENTITY_EXPLOSION), "Skeleton"},
            {new EntityDamageEvent(DamageCause.LAVA), "Lava"},
            {new EntityDamageEvent(DamageCause.SUICIDE), "Steve"},
            {null, "Unknown"},
        };
        for (Object[] each : cases) {
            kill((EntityDamageEvent) each[0], new ItemStack(Material.DIRT));
            // Each death sends one message, so only the newest is checked.
            assertEquals(each[1], player.getMessages().get(player.getMessages().size() - 1));
        }
    }

    @Test
    public void cancelledCombineKeepsTheVanillaDrops() throws Exception {
        start();
        manager.registerEvents(new Listener() {
            @EventHandler
            public void onEvent(Event event) {
                // Matched by simple name because ItemCombineEvent is loaded by the plugin's class
                // loader and cannot be named by the test.
                if (event.getClass().getSimpleName().equals("ItemCombineEvent")) {
                    ((Cancellable) event).setCancelled(true);
                }
            }
        }, plugin);
        // Cancelling the combine leaves the single vanilla drop and puts nothing on the ground.
        assertEquals(1, kill(new EntityDamageEvent(DamageCause.FALL), new ItemStack(Material.DIRT)).getDrops().size());
        assertTrue(items().isEmpty());
    }

    @Test
    public void combineItemIsBuiltFromConfig() throws Exception {
        // The id is lower case with a space and is expected to resolve to LEATHER_HELMET.
        // '#FF8000' gives RGB 255, 128, 0. The unknown enchant is dropped, so only DURABILITY 3
        // remains.
        start("SimpleDrops/config.yml", "combineItems:\n  onDeath:\n    item:\n      id: leather helmet\n      amount: 2\n"
                + "      color: '#FF8000'\n      enchants:\n        DURABILITY: 3\n        NOT_AN_ENCHANT: 1\n");
        ItemStack item = combined(new ItemStack(Material.DIRT));
        CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
        assertEquals(Material.LEATHER_HELMET, item.getType());
        assertEquals(2, item.getAmount());
        assertEquals(Color.fromRGB(255, 128, 0), meta.getColor());
        assertEquals(Collections.singletonMap(Enchantment.DURABILITY, 3), meta.getEnchants());
        // The user wrote this item section, so no bundled keys are added under it, and the bundle
        // gets no display name.
        assertFalse(meta.hasDisplayName());
    }

    @Test
    public void brokenChestDropsOneItem() throws Exception {
        start();
        // The chest holds DIRT 32 in slot 0 and STONE 16 in slot 3.
        CraftBlock block = new CraftBlock(Material.CHEST, spot);
        Inventory inventory = chest(block, new ItemStack(Material.DIRT, 32), new ItemStack(Material.STONE, 16));
        call(new BlockBreakEvent(block));

        // The name is the friendly block name plus " Contents".
        assertEquals("[ItemStack{CHEST x 1, \u00a76Chest Contents}]", ground());
        assertEquals("[ItemStack{DIRT x 32}, ItemStack{STONE x 16}]", unpack(items().get(0).getItemStack()).toString());
        // The chest is emptied, so its stacks are not dropped a second time.
        assertTrue(Arrays.stream(inventory.getContents()).allMatch(stack -> stack == null));
    }

    @Test
    public void onlyListedContainersWithTwoStacksAreCombined() throws Exception {
        // "barrel" is logged as invalid, but the valid entry "ender chest" is still used.
        start("SimpleDrops/config.yml", "combineItems:\n  onInventoryBreak:\n    inventories: [ender chest, barrel]\n");
        assertTrue(console().contains("Invalid inventory type located at combineItems.onInventoryBreak.inventories: barrel"));

        CraftBlock chest = new CraftBlock(Material.CHEST, spot);
        // A plain chest is not listed here, so it is not combined even with two stacks.
        chest(chest, new ItemStack(Material.DIRT), new ItemStack(Material.STONE));
        CraftBlock single = new CraftBlock(Material.ENDER_CHEST, spot);
        // An ender chest with a single stack is not combined.
        chest(single, new ItemStack(Material.DIRT));
        call(new BlockBreakEvent(chest));
        call(new BlockBreakEvent(single));
        // A block that is not a container is ignored.
        call(new BlockBreakEvent(new CraftBlock(Material.STONE, spot)));
        // Nothing on the ground means none of the three breaks made a bundle.
        assertEquals("[]", ground());

        CraftBlock enderChest = new CraftBlock(Material.ENDER_CHEST, spot);
        chest(enderChest, new ItemStack(Material.DIRT), new ItemStack(Material.STONE));
        call(new BlockBreakEvent(enderChest));
        // With two stacks, the listed ender chest gives "Ender Chest Contents".
        assertEquals("[ItemStack{CHEST x 1, \u00a76Ender Chest Contents}]", ground());
    }

    @Test
    public void thrownOrDespawningItemSpillsItsStacks() throws Exception {
        start("SimpleDrops/config.yml", "combineItems:\n  dropOnFloor:\n    onThrown: true\n");
        // Throwing (with onThrown on) and despawning must both spill the bundle's stacks in place
        // of the bundle.
        for (boolean thrown : new boolean[] {true, false}) {
            Item item = world.dropItemNaturally(spot, combined(new ItemStack(Material.DIRT, 5), new ItemStack(Material.STONE, 7)));
            call(thrown ? new PlayerDropItemEvent(player, item) : new ItemDespawnEvent(item));
            assertEquals("[ItemStack{DIRT x 5}, ItemStack{STONE x 7}]", ground());
            // The ground is cleared, so the second pass starts empty.
            clearGround();
        }
    }

    @Test
    public void unpackFollowsStackingAndLeavesOtherItems() throws Exception {
        start("SimpleDrops/config.yml", "combineItems:\n  allowStacking: true\n");
        ItemStack combined = combined(new ItemStack(Material.DIRT, 5));
        // With stacking allowed no UUID is written, so bundles of equal contents stay alike and
        // can stack.
        assertEquals("", CraftItemStack.asNMSCopy(combined).getTag().getString("SimpleDropUUID"));
        combined.setAmount(2);
        // A stack of 2 bundles spills its contents once per bundle: 5 DIRT twice.
        call(new ItemDespawnEvent(world.dropItemNaturally(spot, combined)));
        assertEquals("[ItemStack{DIRT x 5}, ItemStack{DIRT x 5}]", ground());
        clearGround();

        // A despawning plain item is left alone.
        call(new ItemDespawnEvent(world.dropItemNaturally(spot, new ItemStack(Material.STONE))));
        // onThrown is not set here, so a thrown bundle stays whole and keeps its amount of 2.
        call(new PlayerDropItemEvent(player, world.dropItemNaturally(spot, combined)));
        assertEquals("[ItemStack{STONE x 1}, ItemStack{CHEST x 2, \u00a76Steve's Drops}]", ground());
    }

    @Test
    public void rightClickOpensTheStacks() throws Exception {
        start();
        player.setItemInHand(combined(new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.BREAD, 12)));
        // Right-clicking a block also opens the bundle, and the click is cancelled.
        assertTrue(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK)).isCancelled());

        CraftInventory view = (CraftInventory) player.getOpenInventory().getTopInventory();
        assertEquals("\u00a76Steve's Drops", view.getTitle());
        // The view has 9 slots: the packed stacks come first and the rest stay null.
        assertEquals("[ItemStack{DIAMOND x 3}, ItemStack{BREAD x 12}, null, null, null, null, null, null, null]", Arrays.toString(view.getContents()));
    }

    @Test
    public void onlyOneCombinedItemOpens() throws Exception {
        start();
        ItemStack combined = combined(new ItemStack(Material.DIRT));
        combined.setAmount(2);
        player.setItemInHand(combined);
        // A held amount of 2 is refused with the lang error, and the click is still cancelled.
        assertTrue(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR)).isCancelled());
        assertEquals("\u00a7cYou must unstack the drop before opening it...", player.getMessages().get(player.getMessages().size() - 1));
        // Left clicks are not handled.
        assertFalse(call(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR)).isCancelled());
        player.setItemInHand(new ItemStack(Material.STONE));
        // Right-clicking with a plain item opens nothing.
        assertFalse(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR)).isCancelled());
        assertNull(player.getOpenInventory());

        combined.setAmount(1);
        player.setItemInHand(combined);
        // With a single bundle, clicking an entity opens it as well.
        assertTrue(call(new PlayerInteractEntityEvent(player)).isCancelled());
        assertEquals(9, player.getOpenInventory().getTopInventory().getSize());
    }

    @Test
    public void theHeldSlotIsLockedWhileOpenAndOtherClicksGoThrough() throws Exception {
        start();
        player.getInventory().setHeldItemSlot(4);
        ItemStack combined = combined(new ItemStack(Material.DIRT, 5));
        InventoryView view = open(combined);
        player.getInventory().setItem(9, combined.clone());
        player.getInventory().setItem(10, new ItemStack(Material.DIRT, 5));
        // Raw slots are the 9 top slots, then the 27 main-inventory slots, then the hotbar, so
        // held slot 4 is raw 9 + 27 + 4 = 40.
        int heldRawSlot = 9 + 27 + 4;
        // Refused: clicking the held slot, swapping with hotbar 4, collecting onto the cursor from
        // raw 9 (which holds a copy of the bundle), and a drag that covers the held slot.
        InventoryInteractEvent[] locked = {
            new InventoryClickEvent(view, heldRawSlot, InventoryAction.PICKUP_ALL, -1),
            new InventoryClickEvent(view, 0, InventoryAction.HOTBAR_SWAP, 4),
            new InventoryClickEvent(view, 9, InventoryAction.COLLECT_TO_CURSOR, -1),
            new InventoryDragEvent(view, new HashSet<>(Arrays.asList(1, heldRawSlot))),
        };
        // Allowed: top slots, raw 39 (hotbar 3), swapping with hotbar 3, collecting plain DIRT
        // from raw 10, and a drag that avoids slot 40.
        InventoryInteractEvent[] free = {
            new InventoryClickEvent(view, 0, InventoryAction.PICKUP_ALL, -1),
            new InventoryClickEvent(view, heldRawSlot - 1, InventoryAction.PICKUP_ALL, -1),
            new InventoryClickEvent(view, 0, InventoryAction.HOTBAR_SWAP, 3),
            new InventoryClickEvent(view, 10, InventoryAction.COLLECT_TO_CURSOR, -1),
            new InventoryDragEvent(view, new HashSet<>(Arrays.asList(1, heldRawSlot - 1))),
        };
        for (InventoryInteractEvent event : locked) {
            assertTrue(call(event).isCancelled());
        }
        for (InventoryInteractEvent event : free) {
            assertFalse(call(event).isCancelled());
        }
    }

    @Test
    public void closingDropsWhatIsLeftAtTheFeet() throws Exception {
        start();
        InventoryView view = open(combined(new ItemStack(Material.DIRT, 5), new ItemStack(Material.STONE, 7)));
        call(new InventoryCloseEvent(view));
        // By default, closing drops every stack left in the view at the player's feet.
        assertEquals("[ItemStack{DIRT x 5}, ItemStack{STONE x 7}]", ground());
        // Stacks dropped on close get the same 40-tick delay.
        assertEquals(40, ((CraftItem) items().get(0)).getPickupDelay());
        // The bundle is taken out of the hand.
        assertEquals(Material.AIR, player.getItemInHand().getType());
    }

    @Test
    public void closingRepacksWhenNotDropping() throws Exception {
        start("SimpleDrops/config.yml", "combineItems:\n  dropOnFloor:\n    onInventoryClose: false\n");
        InventoryView view = open(combined(new ItemStack(Material.DIRT, 5), new ItemStack(Material.STONE, 7)));
        // Slot 0 is emptied before closing, so only STONE should be packed back.
        view.getTopInventory().setItem(0, null);
        call(new InventoryCloseEvent(view));
        // With onInventoryClose false nothing is dropped. The hand's bundle is rewritten and keeps
        // its name.
        assertEquals("[]", ground());
        assertEquals("[ItemStack{STONE x 7}]", unpack(player.getItemInHand()).toString());
        assertEquals("\u00a76Steve's Drops", player.getItemInHand().getItemMeta().getDisplayName());
    }

    @Test
    public void essentialsAliasesNameConfigItems() throws Exception {
        // items.csv maps "gem" to DIAMOND and "lid" to CHEST with data 0.
        start("Essentials/plugin.yml", "name: Essentials\nmain: com.earth2me.essentials.Essentials\nversion: '2'\n",
                "Essentials/items.csv", "gem,DIAMOND,0\nlid,CHEST,0\n",
                "SimpleDrops/config.yml", "item:\n  pickupDelay:\n    override:\n      gem: 0.5\ncombineItems:\n  onDeath:\n    item:\n      id: lid:1\n");
        // The alias "gem" with 0.5 gives 0.5 × 20 = 10 ticks for DIAMOND.
        assertEquals(10, pickupDelay(Material.DIAMOND, 0));
        ItemStack item = combined(new ItemStack(Material.DIRT));
        assertEquals(Material.CHEST, item.getType());
        // The ":1" in "lid:1" overrides the data 0 from the csv.
        assertEquals(1, item.getDurability());
    }

    @Test
    public void messagesSplitOnNewLinesAndTakeArguments() throws Exception {
        // A list in the lang file sends each entry as its own line.
        start("SimpleDrops/lang.yml", "error-unstack-before-open:\n- '&cFirst'\n- '&7Second'\n");
        ItemStack combined = combined(new ItemStack(Material.DIRT));
        combined.setAmount(2);
        player.setItemInHand(combined);
        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
        // Reached by reflection because MessageUtil lives in the plugin's class loader. "\\n" is a
        // literal backslash-n in the text, and it splits the message in two.
        plugin.getClass().getClassLoader().loadClass("com.torlavan.simpledrops.utils.MessageUtil")
                .getMethod("broadcast", String.class, Object[].class).invoke(null, "Hello %s\\nBye", new Object[] {"Steve"});
        List<String> messages = player.getMessages();
        // The last four messages are the two lang lines, then "Hello Steve" and "Bye".
        assertEquals(Arrays.asList("\u00a7cFirst", "\u00a77Second", "Hello Steve", "Bye"), messages.subList(messages.size() - 4, messages.size()));
    }

    @Test
    public void unwritableLangLogsSevereAndDisables() throws Exception {
        // A plain file at the data folder's path stops lang.yml from being created.
        start("SimpleDrops", "a file where the data folder should be");
        assertTrue(console().contains("\u00a74[SEVERE] \u00a7cAn error occurred when trying to create lang.yml"));
        // A file that cannot be created disables the plugin.
        assertFalse(manager.isPluginEnabled("SimpleDrops"));
    }

    @Test
    public void backupKeepsTheOldFileAndReloads() throws Exception {
        // A default of 3.0 s gives 60 ticks before the backup.
        start("SimpleDrops/config.yml", "item:\n  pickupDelay:\n    default: 3.0\n");
        assertEquals(60, pickupDelay(Material.DIRT, 0));
        Object config = plugin.getClass().getClassLoader().loadClass("com.torlavan.simpledrops.config.Config").getMethod("getInstance").invoke(null);
        // Config is fetched by reflection through the plugin's class loader, as MessageUtil is
        // above.
        config.getClass().getMethod("backup").invoke(config);

        // The old text is kept in config.yml.old.
        assertTrue(read(file("SimpleDrops/config.yml.old")).contains("default: 3.0"));
        assertEquals(read(new File("target/classes/config.yml")), read(file("SimpleDrops/config.yml")));
        // After the backup the bundled default applies again, without a restart: 40 ticks.
        assertEquals(40, pickupDelay(Material.DIRT, 0));
    }
}
