/*
 * Shows a 36-slot action menu for one redstone clock location and turns button clicks into
 * /redclock subcommands. showGui places each action button only if the player has the matching
 * permission. It always puts a paper in slot 32 whose lore holds the location. The click listener
 * reads the action from the clicked item's name and the location from that paper. It then makes
 * the player send the matching command through chat. The item fields are rebuilt on every showGui
 * call and shared by all players.
 */
package com.ralbelix.redclockdetector.guihandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiHandler implements Listener {
	private ItemStack teleport;
	private ItemStack disable;
	private ItemStack destroy;
	private ItemStack coordinates;
	private ItemStack reset;
	private ItemStack nearby;
	private ItemStack ignore;
    @EventHandler
	public void invClick(InventoryClickEvent e) {
		if(!(e.getWhoClicked() instanceof Player)) return;
		// Every menu from showGui has a GuiInventoryHolder, so this matches any open menu
		// regardless of title.
		if(!(e.getInventory().getHolder() instanceof GuiInventoryHolder)) return;
		if(e.getCurrentItem() == null) return;
		if(e.getCurrentItem().getType() == Material.AIR) return;
		ItemStack stack = e.getCurrentItem();
		if(!stack.hasItemMeta()) return;
		ItemMeta itemMeta = stack.getItemMeta();
		// The translated "§4§l" prefix is 4 characters, so "§4§lTeleport" becomes "Teleport". The
		// length check keeps substring from failing on shorter names. The paper's name "§l§7Info"
		// becomes "Info", which matches no action.
		if(!itemMeta.hasDisplayName() || itemMeta.getDisplayName().length() < 4) return;
		String action = itemMeta.getDisplayName().substring(4);
		Player p = (Player) e.getWhoClicked();
		// Cancelling before the later checks means no click in this menu can move an item, even
		// one that is otherwise ignored.
		e.setCancelled(true);
		//get stats
		ItemStack infoItem = e.getInventory().getItem(32);
		if(infoItem == null) return;
		if(infoItem.getType() != Material.PAPER) return;
		if(!infoItem.hasItemMeta()) return;
		ItemMeta meta = infoItem.getItemMeta();
		if(!meta.hasLore()) return;
		List<String> lore = meta.getLore();
		// "§7x: " is 5 characters and "§7world: " is 9, so the cuts leave the bare values. For
		// example, "§7x: 120" becomes "120". The lore must have at least four lines in x, y, z,
		// world order.
		String stringX = lore.get(0).substring(5);
		String stringY = lore.get(1).substring(5);
		String stringZ = lore.get(2).substring(5);
		String world = lore.get(3).substring(9);
		if(!(isInt(stringX) && isInt(stringY) && isInt(stringZ))) return;
		int x = Integer.parseInt(stringX);
		int y = Integer.parseInt(stringY);
		int z = Integer.parseInt(stringZ);
		String command = "";
		if(action.equalsIgnoreCase("Teleport")) {
			// Chat text starting with a slash is run as that player's command, so each action goes
			// through normal command handling as if the player had typed it.
			command = "/redclock redclocktp " + x + " " + y + " " + z + " " + world;
			p.chat(command);
		} else if (action.equalsIgnoreCase("Disable")) {
			command = "/redclock redclockdisable " + x + " " + y + " " + z + " " + world;
			p.chat(command);
		} else if (action.equalsIgnoreCase("Destroy")) {
			command = "/redclock redclockdestroy " + x + " " + y + " " + z + " " + world;
			p.chat(command);
		} else if (action.equalsIgnoreCase("Coordinates")) {
			command = "/redclock redclockcoords " + x + " " + y + " " + z + " " + world;
			p.chat(command);
		} else if (action.equalsIgnoreCase("Reset")) {
			command = "/redclock redclockreset " + x + " " + y + " " + z + " " + world;
			p.chat(command);
		} else if (action.equalsIgnoreCase("Nearby")) {
			command = "/redclock redclocknearby " + x + " " + y + " " + z + " " + world;
			p.chat(command);
		} else if (action.equalsIgnoreCase("Ignore")) {
			command = "/redclock redclockignore " + x + " " + y + " " + z + " " + world;
			p.chat(command);
		}
	}
    public void showGui(Player player, Location location) {
        // 4 * 9 = 36 slots, enough for the highest slot used, 32.
        final Inventory inv = Bukkit.createInventory(new GuiInventoryHolder(),4 * 9, ChatColor.translateAlternateColorCodes('&', "&4RedClock&c gui"));
        teleport = newItem(Material.BOAT, 1, "&4&lTeleport", Arrays.asList("&cClick here to teleport", "&cto the redstone clock"));
        disable = newItem(Material.REDSTONE_TORCH_ON, 1, "&4&lDisable", Arrays.asList("&cClick here to disable", "&cthe redstone clock"));
        destroy = newItem(Material.TNT, 1, "&4&lDestroy", Arrays.asList("&cClick here to destroy", "&cthe redstone clock"));
        coordinates = newItem(Material.MAP, 1, "&4&lCoordinates", Arrays.asList("&cClick here to get", "&cthe coordinates"));
        reset = newItem(Material.BARRIER, 1, "&4&lReset", Arrays.asList("&cClick here to reset", "&cthe redstone clock"));
        nearby = newItem(Material.COMPASS, 1, "&4&lNearby", Arrays.asList("&cClick here to get a", "&clist of nearby players"));
        ignore = newItem(Material.BARRIER, 1, "&4&lIgnore", Arrays.asList("&cClick here to", "&cignore this clock"));
        // The (int) casts truncate toward zero, and the click handler reads these whole numbers
        // back.
        ItemStack info = newItem(Material.PAPER, 1, "&l&7Info", Arrays.asList("&7x: " + (int) location.getX(), "&7y: " + (int) location.getY(), "&7z: " + (int) location.getZ(), "&7world: " + location.getWorld().getName()));
        // Slots without permission stay empty, so clicks there find no item and run nothing.
        if(player.hasPermission("redclock.teleport"))inv.setItem(10, teleport);
        if(player.hasPermission("redclock.disable"))inv.setItem(13, disable);
        if(player.hasPermission("redclock.destroy"))inv.setItem(16, destroy);
        if(player.hasPermission("redclock.coordinates"))inv.setItem(19, coordinates);
        if(player.hasPermission("redclock.reset"))inv.setItem(22, reset);
        if(player.hasPermission("redclock.nearby"))inv.setItem(25, nearby);
        if(player.hasPermission("redclock.ignore"))inv.setItem(30, ignore);
        inv.setItem(32, info);
        player.openInventory(inv);
    }
    
    /**
     * Translates the & colour codes in the name and in each lore line, producing the § codes that
     * invClick's fixed substring offsets depend on.
     */
    public ItemStack newItem(Material material, int count, String displayname, List<String> lore)
    {
        ItemStack stack = new ItemStack(material, count);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayname));
        List<String> list = new ArrayList<String>();
        for(String l : lore) {
        	list.add(ChatColor.translateAlternateColorCodes('&', l));
        }
        meta.setLore(list);
        stack.setItemMeta(meta);
        return stack;
    }
    /**
     * Integer.parseInt accepts a leading sign, so "-12" counts as an int while "1.5" and "" do
     * not.
     */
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
}
