/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Hopper extends BlockState implements InventoryHolder {
    public Hopper(Block block) { super(block); }

    @Override
    public Inventory getInventory() { return new Inventory(this, 5, "Hopper", InventoryType.HOPPER); }
}
