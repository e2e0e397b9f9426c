/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender {
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private Location location;

    public Player(String name, boolean op, Set<String> permissions, Location spawn) {
        super(name);
        this.op = op;
        this.permissions.addAll(permissions);
        this.location = spawn;
    }

    /**
     * Ops hold every permission here and others only those named at join; in Bukkit a registered
     * permission's default also counts, so one defaulting to true is held by all players.
     */
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
    public boolean isOnline() { return Bukkit.getPlayer(name) == this; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }

    /**
     * Here teleporting always succeeds and fires nothing; Bukkit fires a PlayerTeleportEvent and
     * returns false when a listener cancels it.
     */
    public boolean teleport(Location to) {
        location = to;
        Bukkit.out.println("[" + name + "] teleported to " + to);
        return true;
    }

    public boolean teleport(Player target) { return teleport(target.getLocation()); }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.out.println("[" + name + "] opens " + describeInventory());
    }

    /** The open inventory's title and each filled slot, as the player sees them. */
    public String describeInventory() {
        StringBuilder s = new StringBuilder("'" + Bukkit.plain(openInventory.getName()) + "'");
        for (int slot = 0; slot < openInventory.getSize(); slot++) {
            ItemStack item = openInventory.getItem(slot);
            if (item != null) s.append("\n[" + name + "]   slot " + slot + ": " + item);
        }
        return s.toString();
    }

    /** Text starting with / runs that command, as typed; anything else is said in chat. */
    public void chat(String message) {
        if (message.startsWith("/")) Bukkit.dispatchCommand(this, message.substring(1));
        else Bukkit.out.println("<" + name + "> " + message);
    }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        /** Prints the message's text, then each clickable part with the command it runs. */
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            StringBuilder links = new StringBuilder();
            String linkText = "";
            ClickEvent link = null;
            for (int i = 0; i <= components.length; i++) {
                boolean end = i == components.length;
                String part = end ? "" : Bukkit.plain(components[i].toPlainText()).replace("\n", "\n[" + name + "] ");
                ClickEvent click = end ? null : components[i].getClickEvent();
                text.append(part);
                if (link != null && !link.equals(click)) {
                    links.append("\n[" + name + "]   link '" + linkText.trim() + "' runs " + link.getValue());
                    linkText = "";
                }
                link = click;
                if (click != null) linkText += part;
            }
            Bukkit.out.println("[" + name + "] " + text + links);
        }
    }
}
