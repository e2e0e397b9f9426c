/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() { return type; }
    public void setDurability(short durability) { this.durability = durability; }
    public boolean hasItemMeta() { return meta != null; }
    /** A new meta when the item has none yet; it counts once set with setItemMeta. */
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta; }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    /** TYPE[:data] xamount 'name' (lore / lore). */
    @Override
    public String toString() {
        String s = type + (durability != 0 ? ":" + durability : "") + " x" + amount;
        if (meta != null && meta.hasDisplayName()) s += " '" + Bukkit.plain(meta.getDisplayName()) + "'";
        if (meta != null && meta.hasLore()) s += " (" + Bukkit.plain(String.join(" / ", meta.getLore())) + ")";
        return s;
    }
}
