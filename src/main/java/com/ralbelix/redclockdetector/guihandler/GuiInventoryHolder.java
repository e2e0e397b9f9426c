/*
 * Marker holder that lets GuiHandler recognise its menus by holder type. getInventory returns
 * null, so nothing should use it to reach the menu's inventory.
 */
package com.ralbelix.redclockdetector.guihandler;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class GuiInventoryHolder implements InventoryHolder {
	@Override
	public Inventory getInventory() {
		return null;
	}
}
