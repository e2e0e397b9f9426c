/*
 * Watches item moves from one hopper inventory into another and, when the source is a hopper
 * block, schedules that block to become air 20 ticks later. Every such transfer schedules its own
 * removal, with no counting or threshold.
 */
package com.ralbelix.redclockdetector;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * this class detects item transfers between hoppers.
 * 20 ticks after each transfer the source hopper is removed.
 */
public class HopperClockDetector implements Listener
{

    private Main main;
    private Map<Block,Integer> hopperTimer;
    private Map<Block,Integer> triggerCount;
    
    public HopperClockDetector(Main m){
        main = m;
        hopperTimer = new HashMap<Block, Integer>();
        triggerCount = new HashMap<Block, Integer>();
    }

    @EventHandler
    public void InventoryMoveItemEvent(InventoryMoveItemEvent e)
    { 
        if (!main.config.getEnabled())
            return;

        // Both ends must be hopper inventories, so moves into or out of chests, droppers and other
        // containers pass untouched.
        if (!e.getDestination().getType().equals(InventoryType.HOPPER))
            return;
        
        if (!e.getSource().getType().equals(InventoryType.HOPPER))
            return;

        // A hopper minecart's inventory is a HOPPER too, but it is no hopper block.
        if (!(e.getSource().getHolder() instanceof Hopper))
            return;

        final Hopper hopper = (Hopper) e.getSource().getHolder();

        // Each transfer schedules its own task, so a busy hopper gets several. The later ones set
        // air on a block that is already gone.
        new BukkitRunnable(){
            @SuppressWarnings("deprecation")
            public void run() {
                hopper.getBlock().setType(Material.AIR);
            }
        }.runTaskLater(main, 20);
    }
    
}
