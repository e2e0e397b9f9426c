/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server's state, reset by the stand-in server for each run. Everything players see is
 * printed to {@link #out}, colour codes left out.
 */
public final class Bukkit {
    public static PrintStream out = System.out;
    public static final List<World> worlds = new ArrayList<>();
    /** Online players by lower-case name. */
    public static final Map<String, Player> players = new LinkedHashMap<>();
    public static final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    public static BukkitScheduler scheduler = new BukkitScheduler();
    public static PluginManager pluginManager = new PluginManager();

    private Bukkit() {}

    public static BukkitScheduler getScheduler() { return scheduler; }
    public static PluginManager getPluginManager() { return pluginManager; }
    public static Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public static Player getPlayer(String name) { return players.get(name.toLowerCase()); }
    public static List<World> getWorlds() { return worlds; }

    public static World getWorld(String name) {
        for (World w : worlds)
            if (w.getName().equals(name)) return w;
        return null;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title, InventoryType.CHEST);
    }

    public static Logger getLogger() { return logger("Minecraft", ""); }

    /** A logger that prints "[LEVEL] prefix message" to {@link #out}. */
    public static Logger logger(String name, String prefix) {
        Logger logger = Logger.getLogger(name);
        if (logger.getHandlers().length == 0) {
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                @Override public void publish(LogRecord r) { out.println("[" + r.getLevel() + "] " + prefix + r.getMessage()); }
                @Override public void flush() {}
                @Override public void close() {}
            });
        }
        return logger;
    }

    /** Runs a command line (without the slash) as the sender, as the server does for chat and console. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.execute(sender, words[0], args);
    }

    /** Text as a player sees it: colour codes left out. */
    public static String plain(String text) { return text == null ? "null" : text.replaceAll("\u00a7.", ""); }
}
