/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {
    private String displayName;
    private List<String> lore;

    public void setDisplayName(String name) { displayName = name; }
    public String getDisplayName() { return displayName; }
    public boolean hasDisplayName() { return displayName != null; }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public boolean hasLore() { return lore != null; }
}
