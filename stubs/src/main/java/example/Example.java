// A short session on the stand-in server, which does the server's part and no more: it loads the
// plugin jar named on the command line, enables it in target/server, plays a death, an open and a
// close, a chest break and a despawn, printing what happens, and disables the plugin.
package example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;

public class Example {
    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("target/server"));
        SimplePluginManager manager = server.getPluginManager();
        Plugin plugin = manager.loadPlugin(new File(args[0]));
        manager.enablePlugin(plugin);
        CraftWorld world = server.getWorld();

        CraftPlayer player = new CraftPlayer("Steve", new Location(world, 10, 64, 10));
        player.getInventory().addItem(new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.BREAD, 12), new ItemStack(Material.IRON_INGOT, 7));
        CraftEntity zombie = new CraftEntity("Zombie", new Location(world, 11, 64, 10));
        player.setLastDamageCause(new EntityDamageByEntityEvent(zombie, DamageCause.ENTITY_ATTACK));
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null) {
                drops.add(stack);
            }
        }
        player.getInventory().clear();
        say("> Steve, holding " + drops + ", is killed by a Zombie");
        PlayerDeathEvent death = new PlayerDeathEvent(player, drops);
        manager.callEvent(death);
        // A server drops whatever is left in the death event's list after the event; main does it
        // here. The plugin empties the list, so only its bundle lies there.
        for (ItemStack drop : death.getDrops()) {
            world.dropItemNaturally(player.getLocation(), drop);
        }
        say("  Steve is sent " + player.getMessages());
        Item bundle = sayGround(world);

        say("> Steve picks it up and right-clicks with it");
        bundle.remove();
        player.setItemInHand(bundle.getItemStack());
        manager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
        InventoryView view = player.getOpenInventory();
        say("  a view opens, titled '" + ((CraftInventory) view.getTopInventory()).getTitle() + "' and holding "
                + Arrays.toString(view.getTopInventory().getContents()));

        say("> Steve closes the view");
        manager.callEvent(new InventoryCloseEvent(view));
        say("  in hand: " + player.getItemInHand());
        sayGround(world);
        say("> Steve picks up what lies there");
        world.getEntities().removeIf(entity -> entity instanceof Item);

        CraftBlock chest = new CraftBlock(Material.CHEST, new Location(world, 0, 64, 0));
        Inventory contents = ((InventoryHolder) chest.getState()).getInventory();
        contents.setItem(0, new ItemStack(Material.DIRT, 32));
        contents.setItem(5, new ItemStack(Material.STONE, 16));
        say("> A chest holding " + Arrays.asList(contents.getItem(0), contents.getItem(5)) + " is broken");
        manager.callEvent(new BlockBreakEvent(chest));
        // A server drops a broken container's contents itself; main does it here, after the event,
        // from whatever the plugin left in the chest.
        for (ItemStack stack : contents.getContents()) {
            if (stack != null) {
                world.dropItemNaturally(chest.getLocation(), stack);
            }
        }
        Item chestBundle = sayGround(world);

        say("> That item despawns");
        ItemDespawnEvent despawn = new ItemDespawnEvent(chestBundle);
        manager.callEvent(despawn);
        // The item is removed only when the despawn was not cancelled, as a server does.
        if (!despawn.isCancelled()) {
            chestBundle.remove();
        }
        sayGround(world);
        manager.disablePlugin(plugin);
    }

    /**
     * Prints the items in the world, and returns the last
     */
    private static Item sayGround(CraftWorld world) {
        Item last = null;
        say("  on the ground:");
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item) {
                last = (Item) entity;
                List<String> lore = last.getItemStack().getItemMeta().getLore();
                say("    " + last.getItemStack() + (lore == null ? "" : " " + lore) + " at " + entity.getLocation());
            }
        }
        return last;
    }

    private static void say(String line) {
        System.out.println(line.replaceAll("\u00a7.", ""));
    }
}
