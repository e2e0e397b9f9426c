/*
 * Stores a per-world on/off flag in the plugin config under "world.<name>.enabled" and offers a
 * shared 54-slot menu that toggles it. The menu is built once in the constructor, with one dye
 * item per loaded world. A click flips the flag, saves the config and rebuilds the same inventory
 * in place. isWorldDisabled writes a true default for any world it has not seen, so menu building
 * can itself save the config.
 */
package com.ralbelix.redclockdetector.confighandler;

import com.ralbelix.redclockdetector.Main;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Worldmanager implements Listener {
	private Main main;
	private Inventory inv;
	public Worldmanager(Main main) {
		this.main = main;
		inv = Bukkit.createInventory(null, 6 * 9, ChatColor.translateAlternateColorCodes('&', "&4RedClock&c world settings"));
		setupInventory();
	}
	@EventHandler
    public void inventoryClick(InventoryClickEvent event) {
        // The menu is recognised by equality with this instance's single inventory object, not by
        // its title.
        if (event.getInventory().equals(inv)) {
            if (!(event.getWhoClicked() instanceof Player)) return;
            ItemStack clickedItem = event.getCurrentItem();
            if (clickedItem == null || clickedItem.getType() == Material.AIR) return;
            if (!clickedItem.hasItemMeta()) return;
            if (!clickedItem.getItemMeta().hasDisplayName()) return;
            if (!clickedItem.getItemMeta().hasLore()) return;
            if (clickedItem.getItemMeta().getLore().size() != 2) return;
            List<String> lore = clickedItem.getItemMeta().getLore();
            // The second lore line's colour code carries the state: §a means the world is enabled,
            // so clicking disables it, and §4 below means the reverse. "§aworld " is 8 characters,
            // so substring(8) yields the exact world name. For example, "§aworld world_nether"
            // becomes "world_nether".
            if(lore.get(1).startsWith("§a")) {
    			String world = lore.get(1).substring(8);
    			String config = "world." + world + ".enabled";
    			main.getConfig().set(config, false);
    			main.saveConfig();
    			setupInventory();
    			event.setCancelled(true);
            }
            if(lore.get(1).startsWith("§4")) {
    			String world = lore.get(1).substring(8);
    			String config = "world." + world + ".enabled";
    			main.getConfig().set(config, true);
    			main.saveConfig();
    			setupInventory();
    			event.setCancelled(true);
            }
    }
    }
	
	/**
	 * A world with no entry is recorded as enabled and saved, then the result is the negated flag.
	 */
	public boolean isWorldDisabled(String world) {
		String config = "world." + world + ".enabled";
		if(!main.getConfig().contains(config)){
			main.getConfig().set(config, true);
			main.saveConfig();
		}
		boolean enabled = main.getConfig().getBoolean(config);
		return !enabled;
	}
	
	public void setupInventory() {
		inv.clear();
		for(World w : Bukkit.getWorlds()) {
			// The data value changes from 10 to 8 for disabled worlds, so the two states show as
			// different items.
			ItemStack itemStack = new ItemStack(Material.INK_SACK, 1, (short) 10);
			if(isWorldDisabled(w.getName())){
				itemStack.setDurability((short)8);
			}
			ItemMeta itemMeta = itemStack.getItemMeta();
			// The display name is lowercased with underscores replaced by spaces, so only the lore
			// keeps the exact world name that the click handler reads.
			itemMeta.setDisplayName((isWorldDisabled(w.getName())) ? "§4§l" + w.getName().toLowerCase().replace("_", " ") : "§a§l" + w.getName().toLowerCase().replace("_", " "));
			itemMeta.setLore((isWorldDisabled(w.getName())) ? Arrays.asList("§4Click here to enable", "§4world " + w.getName()) : Arrays.asList("§aClick here to disable", "§aworld " + w.getName()));
			itemStack.setItemMeta(itemMeta);
			inv.addItem(itemStack);
		}
	}
	/**
	 * Every player opens the same inventory object, so a toggle by one viewer shows up for all.
	 */
	public void settings(Player player) {
		player.openInventory(this.inv);
	}
}
