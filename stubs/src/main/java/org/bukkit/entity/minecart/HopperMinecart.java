/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.entity.minecart;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A minecart with a hopper: its inventory is of type HOPPER, but it is no Hopper block. */
public class HopperMinecart implements InventoryHolder {
    @Override
    public Inventory getInventory() { return new Inventory(this, 5, "Minecart with Hopper", InventoryType.HOPPER); }
}
