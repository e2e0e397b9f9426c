/* Stand-in of the Minecraft server host (not a real server): loads one plugin jar and is driven from a console. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Usage: java -jar bukkit-standin-1.0-server.jar PLUGIN.jar, then console lines (see help) until
 * stop or end of input. The plugin's data folder is plugins/NAME/ under the working directory.
 */
public class StandInServer {
    public static final String HELP = "join <player> [op | permission ...] | quit <player> | as <player> <text or /command>"
            + " | set <x> <y> <z> <MATERIAL> [world] | block <x> <y> <z> [world] | redstone <x> <y> <z> [times] [world]"
            + " | move <x> <y> <z> <x2> <y2> <z2> | click <player> <slot> | tick [n] | <command> (as the console) | stop";

    public final JavaPlugin plugin;
    private final CommandSender console = message -> Bukkit.out.println("[CONSOLE] " + Bukkit.plain(message));

    /** Resets the server's state, creates the worlds and loads the plugin (a jar or a folder of classes). */
    public StandInServer(File pluginSource, File workDir, PrintStream out) throws Exception {
        Bukkit.out = out;
        Bukkit.worlds.clear();
        Bukkit.players.clear();
        Bukkit.commands.clear();
        Bukkit.scheduler = new BukkitScheduler();
        Bukkit.pluginManager = new org.bukkit.plugin.PluginManager();
        Bukkit.worlds.add(new World("world"));
        Bukkit.worlds.add(new World("world_nether"));

        ClassLoader loader = new URLClassLoader(new URL[] {pluginSource.toURI().toURL()}, StandInServer.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException(pluginSource + " has no plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        for (String command : description.getCommands().keySet()) Bukkit.commands.put(command.toLowerCase(), new PluginCommand());
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(workDir, "plugins/" + description.getName()), loader);
    }

    public void enable() {
        Bukkit.getLogger().info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName() + ": " + e, e);
        }
    }

    public void disable() {
        Bukkit.getLogger().info("Disabling " + plugin.getDescription().getName());
        plugin.onDisable();
    }

    /** Does what one console line says; a line that is none of the server's own is a command. */
    public void run(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "": return;
                case "help": Bukkit.out.println(HELP); return;
                case "join": join(w); return;
                case "quit": {
                    Player p = player(w[1]);
                    Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(p));
                    Bukkit.players.remove(p.getName().toLowerCase());
                    Bukkit.out.println(p.getName() + " left the game");
                    return;
                }
                case "as": player(w[1]).chat(line.trim().split(" +", 3)[2]); return;
                case "set": block(w, 5).setType(Material.valueOf(w[4].toUpperCase())); return;
                case "block": {
                    Block b = block(w, 4);
                    String[] lines = b.getSignLines();
                    Bukkit.out.println("block " + w[1] + " " + w[2] + " " + w[3] + " " + b.getWorld().getName() + ": " + b.getType()
                            + (lines == null ? "" : " " + Bukkit.plain(Arrays.toString(lines))));
                    return;
                }
                case "redstone": {
                    Block b = block(w, 5);
                    int times = w.length > 4 ? Integer.parseInt(w[4]) : 1;
                    // Each repetition calls the event once and then advances the scheduler one
                    // tick, so tasks due by then run before the next call; a Bukkit server calls
                    // BlockRedstoneEvent only when a block's power changes as the world ticks.
                    for (int i = 0; i < times; i++) {
                        Bukkit.getPluginManager().callEvent(new BlockRedstoneEvent(b));
                        Bukkit.getScheduler().tick();
                    }
                    return;
                }
                case "move": {
                    Block to = block(new String[] {"", w[4], w[5], w[6]}, 4);
                    Bukkit.getPluginManager().callEvent(new InventoryMoveItemEvent(inventory(block(w, 7)), inventory(to)));
                    return;
                }
                case "click": {
                    Player p = player(w[1]);
                    if (p.openInventory == null) throw new IllegalArgumentException(p.getName() + " has no inventory open");
                    Inventory open = p.openInventory;
                    String before = p.describeInventory();
                    int slot = Integer.parseInt(w[2]);
                    ItemStack item = slot < 0 ? null : open.getItem(slot); // a negative slot is outside the window: no item
                    Bukkit.getPluginManager().callEvent(new InventoryClickEvent(p, open, item == null && slot >= 0 ? new ItemStack(Material.AIR) : item));
                    if (p.openInventory == open && !before.equals(p.describeInventory())) Bukkit.out.println("[" + p.getName() + "] sees " + p.describeInventory());
                    return;
                }
                case "tick": {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < n; i++) Bukkit.getScheduler().tick();
                    return;
                }
                default: Bukkit.dispatchCommand(console, line);
            }
        } catch (RuntimeException e) {
            Bukkit.out.println("? " + e + " (help lists the console lines)");
        }
    }

    private void join(String[] w) {
        Set<String> permissions = new HashSet<>(Arrays.asList(w).subList(2, w.length));
        Location spawn = new Location(Bukkit.getWorld("world"), 0, 64, 0);
        // No PlayerJoinEvent is called here, unlike on a Bukkit server, where each join fires one;
        // the player also always appears at 0 64 0 in the world named world.
        Bukkit.players.put(w[1].toLowerCase(), new Player(w[1], permissions.remove("op"), permissions, spawn));
        Bukkit.out.println(w[1] + " joined the game");
    }

    private static Player player(String name) {
        Player p = Bukkit.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** The block at w[1..3], in the world named at w[worldIndex] or "world". */
    private static Block block(String[] w, int worldIndex) {
        World world = Bukkit.getWorld(w.length > worldIndex ? w[worldIndex] : "world");
        if (world == null) throw new IllegalArgumentException("no world " + w[worldIndex]);
        return new Block(world, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    /** A HOPPER block's inventory is held by its Hopper state; a CHEST's is a chest inventory; RAILS carry a hopper minecart. */
    private static Inventory inventory(Block b) {
        if (b.getType() == Material.RAILS) return new HopperMinecart().getInventory();
        if (b.getType() == Material.HOPPER) return ((Hopper) b.getState()).getInventory();
        // Each call gives a new, empty chest inventory with no holder, so its items never persist;
        // in Bukkit a chest block's inventory is stored with the block and held by its Chest
        // state.
        if (b.getType() == Material.CHEST) return new Inventory(null, 27, "Chest", InventoryType.CHEST);
        throw new IllegalArgumentException(b.getType() + " is no container");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("usage: java -jar bukkit-standin-1.0-server.jar PLUGIN.jar");
            return;
        }
        StandInServer server = new StandInServer(new File(args[0]), new File("."), System.out);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) server.run(line);
        server.disable();
    }
}
