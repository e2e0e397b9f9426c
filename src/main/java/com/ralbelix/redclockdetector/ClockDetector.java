/*
 * Detects redstone clocks by keeping a score for each redstone wire or repeater block that is
 * raised by every redstone event on it and lowered by one on every server tick. startTimer runs
 * the tick countdown as a repeating sync task that stops itself after 300 idle ticks, and the
 * event handler restarts it on each event. When a block's score passes a threshold, the notifier
 * sends a warning and the block's trigger count goes up. Configured counts then turn the block off
 * for a moment, replace it with a sign or air, or repeat such a reaction on every later warning.
 */
package com.ralbelix.redclockdetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ClockDetector implements Listener
{

    private Main main;
    /**
     * Score per block: raised on each counted update, lowered by one per tick, and removed at -25
     * or below. It also serves as the set of recently active blocks for the distance check.
     */
    public Map<Block,Integer> redstonetimer;
    /**
     * Warnings issued per block. This class never removes entries, so a block keeps climbing
     * toward the reaction counts across separate bursts of activity.
     */
    public Map<Block,Integer> triggerCount;
    /**
     * Scheduler id of the repeating tick task, or -1 while it is not running. startTimer checks
     * for -1 so it never schedules a second task.
     */
    private int timer;
    /**
     * Number of consecutive ticks during which redstonetimer was empty.
     */
    private int noResult;
    /**
     * When true, the tick task keeps running even when nothing is tracked.
     */
    public boolean scanner;

    public ClockDetector(Main m)
    {
        scanner=false;
        redstonetimer = new HashMap<Block, Integer>();
        triggerCount = new HashMap<Block, Integer>();
        main=m;
        timer=-1;
        noResult = 0;
        // Starting the countdown here makes detection active as soon as the plugin enables.
        startTimer();
    }

    /**
     * Schedules the countdown on the main thread every tick, starting at once, and returns the
     * scanner-start message. If the task is already running, it schedules nothing and returns an
     * error text with & colour codes.
     */
    public String startTimer()
    {
        if(timer!=-1)
            return "&cthe scanner is already running!";

        timer = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable()
        {
            @Override
            public void run()
            {
                if(!main.config.getEnabled())
                {
                    Bukkit.getScheduler().cancelTask(timer);
                    timer = -1;
                }
                // count every timer down by one and drop those that reached -25
                redstonetimer.entrySet().removeIf(block -> block.setValue(block.getValue()-1)<=-25);
                // An empty map counts toward the idle limit, and any tracked block resets it. For
                // example, a wire left at a score of 10 decays to -25 after 35 ticks and drops
                // out.
                if(redstonetimer.size() <= 0)
                    noResult++;
                else
                    noResult = 0;
                if(noResult>=300&&!scanner)//stop the timer after 300 ticks without tracked blocks unless the scanner is on
                {
                    Bukkit.getScheduler().cancelTask(timer);
                    timer=-1;
                    noResult = 0;
                }
            }
        }, 0l, 1l);
        
        return main.messages.getScannerStart();
    }

    @EventHandler
    public void RedstoneTickEvent(BlockRedstoneEvent event)
    {
        // The tick task stops itself when idle, so the first event after a quiet period starts it
        // again. The returned message is ignored here.
        startTimer();//to make sure the timer is running
        if(!main.config.getEnabled())  //if the plugin is disabled it will do nothing
            return;

        // scheduleSyncRepeatingTask returns -1 when it cannot schedule, and without a running
        // countdown the event is ignored.
        if(timer == -1)
            return;

        if(main.worldManager.isWorldDisabled(event.getBlock().getLocation().getWorld().getName()))
            return;
        // Only redstone wire and repeaters, on or off, are scored.
        if(!(event.getBlock().getType() == Material.REDSTONE_WIRE ||
           event.getBlock().getType() == Material.DIODE_BLOCK_ON ||
           event.getBlock().getType() == Material.DIODE_BLOCK_OFF))
            return;

        Block b = event.getBlock();

        boolean isClock = false;
        // Looks at the four horizontal neighbours. For each neighbour that is not wire or a
        // repeater, it also looks at that neighbour's own four neighbours.
        for(Block bb: getSurroundingBlocks(b))
        {   
            if(bb.getType() == Material.REDSTONE_WIRE ||
               bb.getType() == Material.DIODE_BLOCK_ON ||
               bb.getType() == Material.DIODE_BLOCK_OFF)
                isClock = true;
            else
            {
                for(Block bbb : getSurroundingBlocks(bb))
                {
                    if(bbb.getType() == Material.REDSTONE_WIRE ||
                       bbb.getType() == Material.DIODE_BLOCK_ON ||
                       bbb.getType() == Material.DIODE_BLOCK_OFF)
                        isClock = true;
                }
            }
        }

        if(!isClock)
            return;

        // The world is compared first because Location.distance throws when the two locations are
        // in different worlds. Any ignored clock closer than the range drops the event.
        for(Block bclock : main.ignoreManager.getIgnoredClocks())  //test if the clock is an ignored clock
        {
            if(b.getWorld().equals(bclock.getWorld()))
            {
                if(bclock.getLocation().distance(b.getLocation()) < main.config.getRange())
                    return;
            }
        }

        // Only one block per cluster is tracked. If another tracked block lies within range, this
        // update is dropped, so a whole clock adds up on the first block seen. A distance of zero
        // is the block itself and is skipped so its own entry keeps counting.
        for(Block bclock : redstonetimer.keySet()) //test if the clock is close to another clock
        {
            if(b.getWorld().equals(bclock.getWorld()))
            {
                double distance = b.getLocation().distance(bclock.getLocation());
                if(distance <= 0 || distance == 0)
                    continue;

                if(distance < main.config.getRange())
                    return;
            }
        }

        // Repeats the cluster check against blocks warned before, which stay in triggerCount even
        // after their score has decayed away.
        for(Block bclock : triggerCount.keySet()) //test if the clock is close to another clock
        {
            if(b.getWorld().equals(bclock.getWorld()))
            {
                double distance = b.getLocation().distance(bclock.getLocation());
                if(distance <= 0.0D || distance == 0.0D)
                    continue;

                if(distance < main.config.getRange())
                    return;
            }
        }

        boolean warned = false; //stores whether a warning was sent for this block

        // A new block starts at 1. For example, a repeater updated 9 times in a row reaches 1 + 8
        // × 20 = 161, minus one for each tick in between.
        if(!redstonetimer.containsKey(b))
            redstonetimer.put(b, 1);
        else
        {
            if(b.getType()==Material.REDSTONE_WIRE)//redstone wire adds 1 per update, other blocks add 20
                redstonetimer.put(b, redstonetimer.get(b)+1);
            else
                redstonetimer.put(b, redstonetimer.get(b)+20);
        }

        if (!triggerCount.containsKey(b))
        {
            // The first warning needs a score above 150, whatever the configured sensitivity.
            // Later warnings use the sensitivity with >=. Each warning resets the score to 0.
            if (redstonetimer.get(b) > 150)
            {
                redstonetimer.put(b, 0);
                triggerCount.put(b , 1);
                main.notifier.warn(b.getLocation(), triggerCount.get(b));
                warned = true;
            }
        }
        else
        {
            if (redstonetimer.get(b) >= main.config.getSensivity())
            {
                redstonetimer.put(b, 0);
                triggerCount.put(b, triggerCount.get(b) + 1);
                main.notifier.warn(b.getLocation(), triggerCount.get(b));
                warned = true;
            }
        }

        // The reactions below run only in the call that just issued a warning, so each trigger
        // count value is checked once.
        if ( !triggerCount.containsKey(b) || !warned )
           return;

        // At exactly autoDisableCount the block is switched off. If it is already air, the method
        // returns and the later reaction checks are skipped too.
        if(triggerCount.get(b) == main.config.autoDisableCount()) //check if a endreaction is needed
        {
           if(main.config.autoDisabe())
           {
                if(b.getType() == Material.AIR)
                    return;
                Material oldBlock = b.getType();
                b.setType(Material.AIR);

                // After 25 ticks the old material is put back with a fresh score of 0.
                Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                    @Override
                    public void run() {
                        b.setType(oldBlock);
                        redstonetimer.put(b, 0);
                    }
                },25l);

                // Zeroing here as well keeps the score at 0 while the block is off.
                redstonetimer.put(b, 0);
            }
        }

        // At exactly autoBreakCount the block is replaced on the next tick, by a sign or by air
        // depending on autoBreakSign.
        if( triggerCount.get(b) == main.config.autoBreakCount()) //check if a endreaction is needed
        {
            if(main.config.autoBreak())
            {
                new BukkitRunnable(){
                    @SuppressWarnings("deprecation")
                    public void run() {
                        if(main.config.autoBreakSign())
                        {
                            b.setType(Material.SIGN_POST);
                            List<String> sign = main.config.getSign();
                            // If no sign lines are configured, a fixed three-line text is written
                            // and a warning is logged.
                            if(sign == null)
                            {
                                Sign s = (Sign) b.getState();
                                s.setLine(0, "§4RedClockDetector");
                                s.setLine(2, "§cplease dont use");
                                s.setLine(3, "§credstone clocks");
                                s.update();
                                Bukkit.getLogger().warning("WARNING error loading sign from config");
                                return;
                            }
                            else
                            {
                                Sign s = (Sign) b.getState();
                                // Reads exactly four configured lines and turns & colour codes
                                // into section-sign codes.
                                s.setLine(0, ChatColor.translateAlternateColorCodes('&', sign.get(0)));
                                s.setLine(1,ChatColor.translateAlternateColorCodes('&',sign.get(1)));
                                s.setLine(2,ChatColor.translateAlternateColorCodes('&',sign.get(2)));
                                s.setLine(3,ChatColor.translateAlternateColorCodes('&',sign.get(3)));
                                s.update();
                            }
                        }
                        else
                        {
                            b.setType(Material.AIR);
                        }
                    }
                }.runTask(main);
            }
        }

        // From autoContinueCount on (>=), every further warning repeats a reaction chosen by the
        // autoContinue text. "disable" is matched ignoring case, the "break" prefix is matched
        // with case, and the two break variants are matched ignoring case. Any other value does
        // nothing.
        if( triggerCount.get(b) >= main.config.autoContinueCount()) //check if a endreaction is needed
        {
            if(main.config.autoContinue().equalsIgnoreCase("disable"))
            {
                if(b.getType() == Material.AIR)
                    return;
                Material oldBlock = b.getType();
                b.setType(Material.AIR);

                    // Restores the block after 25 ticks, as in the single disable reaction above.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                        @Override
                        public void run() {
                            b.setType(oldBlock);
                            redstonetimer.put(b, 0);
                        }
                    },25l);


                redstonetimer.put(b, 0);
            }
            else if(main.config.autoContinue().startsWith("break"))
            {
                // Runs on the next tick. A value that starts with "break" but matches neither
                // variant leaves the block untouched.
                new BukkitRunnable(){
                    @SuppressWarnings("deprecation")
                    public void run() {
                        if(main.config.autoContinue().equalsIgnoreCase("break-sign"))
                        {
                            b.setType(Material.SIGN_POST);
                            List<String> sign = main.config.getSign();
                            if(sign == null)
                            {
                                Sign s = (Sign) b.getState();
                                s.setLine(0, "§4RedClockDetector");
                                s.setLine(2, "§cplease dont use");
                                s.setLine(3, "§credstone clocks");
                                s.update();
                                Bukkit.getLogger().warning("WARNING error loading sign from config");
                                return;
                            }
                            else
                            {
                                Sign s = (Sign) b.getState();
                                s.setLine(0, ChatColor.translateAlternateColorCodes('&', sign.get(0)));
                                s.setLine(1,ChatColor.translateAlternateColorCodes('&',sign.get(1)));
                                s.setLine(2,ChatColor.translateAlternateColorCodes('&',sign.get(2)));
                                s.setLine(3,ChatColor.translateAlternateColorCodes('&',sign.get(3)));
                                s.update();
                            }
                        }
                        else if(main.config.autoContinue().equalsIgnoreCase("break-no_sign"))
                        {
                            b.setType(Material.AIR);
                        }
                    }
                }.runTask(main);
            }
        }
    }

    public List<Block> getSurroundingBlocks(Block b) //the four horizontal neighbours of the block
    {
        List<Block> list = new ArrayList<Block>();
        list.add(b.getLocation().add(1, 0, 0).getBlock());
        list.add(b.getLocation().add(-1, 0, 0).getBlock());
        list.add(b.getLocation().add(0, 0, 1).getBlock());
        list.add(b.getLocation().add(0, 0, -1).getBlock());

        return list;
    }

}
