/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

public class HumanEntity {
    protected final String name;
    /** The inventory this player has open, or null. */
    public Inventory openInventory;

    public HumanEntity(String name) { this.name = name; }

    public String getName() { return name; }

    public void sendMessage(String message) { Bukkit.out.println("[" + name + "] " + Bukkit.plain(message).replace("\n", "\n[" + name + "] ")); }

    public void closeInventory() {
        openInventory = null;
        Bukkit.out.println("[" + name + "] inventory closed");
    }
}
