/*
 * Keeps an in-memory list of ignored redstone clock blocks and lets a player remove entries
 * through a 54-slot chest menu. showGui writes each block's coordinates and world into a redstone
 * item's name. The click listener parses that name back into a block and removes it from the same
 * list. The list lives only in this instance, so the caller must register and reuse one object for
 * ignoring, listing and un-ignoring to agree.
 */
package com.ralbelix.redclockdetector.confighandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class IgnoredClockManager implements Listener {
	/**
	 * Duplicates are allowed, because ignoreClock adds without checking. unIgnoreClock removes
	 * only the first equal element.
	 */
	private List<Block> ignoredClocks = new ArrayList<>();
	public void showGui(Player p) {
		// The menu has 6 * 9 = 54 slots, so only the first 54 ignored clocks get an item.
		Inventory inv = Bukkit.createInventory(null, 6 * 9, ChatColor.translateAlternateColorCodes('&', "&4RedClockDetector&c ignore"));
		inv.clear();
		for(Block block : ignoredClocks) {
			ItemStack itemStack = new ItemStack(Material.REDSTONE);
			ItemMeta itemMeta = itemStack.getItemMeta();
			// The name format "Clock x:y:z:world" is the only link back to the block. The click
			// handler parses it, so a change here must be matched there.
			itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&4&lClock&c " + block.getX() + ":" + block.getY() + ":" + block.getZ() + ":" + block.getWorld().getName()));
			itemMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&cClick here to"), ChatColor.translateAlternateColorCodes('&', "&cunignore this clock!")));
			itemStack.setItemMeta(itemMeta);
			inv.addItem(itemStack);
		}
		p.openInventory(inv);
	}
    @EventHandler
	public void inventoryClickEvent(InventoryClickEvent e){
		Inventory inv = e.getInventory();
		// The menu is recognised only by its translated title.
		if(!inv.getName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', "&4RedClockDetector&c ignore"))) return;
		if(!(e.getWhoClicked() instanceof Player)) return;
		ItemStack clickedItem = e.getCurrentItem();
		if(clickedItem == null || clickedItem.getType() == Material.AIR) return;
		if(!clickedItem.hasItemMeta()) return;
		if(!clickedItem.getItemMeta().hasDisplayName()) return;
		if(!clickedItem.getItemMeta().getDisplayName().startsWith(ChatColor.translateAlternateColorCodes('&', "&4&lClock&c "))) return;
		// The translated prefix "§4§lClock§c " is 12 characters long, so cutting at 12 leaves just
		// the data. For example, "§4§lClock§c 10:64:-3:world" becomes "10:64:-3:world".
		String displayname = clickedItem.getItemMeta().getDisplayName().substring(12);
		String[] array = displayname.split(":");
		// A world name containing ':' splits into more than four parts and is skipped here.
		if(array.length != 4) {
			//thats not a clock
			return;
		}
		if(isInt(array[0]) && isInt(array[1]) && isInt(array[2])) {
			//is clock
			String world = array[3];
			int x = Integer.parseInt(array[0]);
			int y = Integer.parseInt(array[1]);
			int z = Integer.parseInt(array[2]);
			Location location = new Location(Bukkit.getWorld(world), x, y, z);
			Block block = location.getBlock();
			unIgnoreClock(block);
			// The click is cancelled only once a valid clock item is found, so the redstone item
			// stays in the menu.
			e.setCancelled(true);
			e.getWhoClicked().closeInventory();
			e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', "&4RedClockDetector&c this clock is no longer ignored!"));
		}
	}
	public boolean isInt(String input)
	{
	  try
	  {
	    Integer.parseInt(input);
	    return true;
	  }
	  catch(NumberFormatException e)
	  {
	    return false;
	  }
	}
	/**
	 * Returns the live list rather than a copy, so changes made by callers change the ignored set.
	 */
	public List<Block> getIgnoredClocks(){
		return ignoredClocks;
	}
	public void ignoreClock(Block block) {
		ignoredClocks.add(block);
	}
	public void unIgnoreClock(Block block) {
		ignoredClocks.remove(block);
	}
}
