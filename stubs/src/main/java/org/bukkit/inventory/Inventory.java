/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final InventoryType type;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title, InventoryType type) {
        this.holder = holder;
        this.title = title;
        this.type = type;
        this.slots = new ItemStack[size];
    }

    public void clear() { java.util.Arrays.fill(slots, null); }

    /** Puts each item into the first empty slot; what does not fit is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
            }
        }
    }

    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    /** Null for an empty slot. */
    public ItemStack getItem(int slot) { return slots[slot]; }
    public int getSize() { return slots.length; }
    public String getName() { return title; }
    public InventoryHolder getHolder() { return holder; }
    public InventoryType getType() { return type; }
}
