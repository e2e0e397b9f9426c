/*
 * Dispatches every /redclock subcommand sent by players. Non-players are refused, admins are sent
 * to CMDConfig for config, and everything else is chosen by argument count and first word, each
 * branch checked against its own permission. One-word commands reload, toggle the enabled flag,
 * open managers or show information. The five-argument forms take x y z world, build a Location
 * and act on the block there: teleport, clear it for a moment, replace it, reset counters, list
 * nearby players, ignore it or open a gui. Several of these share the detector's redstonetimer and
 * triggerCount maps, keyed by Block. Every path returns true, so a missing permission or bad
 * argument ends quietly without Bukkit's usage text.
 */
package com.ralbelix.redclockdetector.commandhandler;

import com.ralbelix.redclockdetector.Main;

import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CMDRedclock implements CommandExecutor {

    private Main main;
    public CMDRedclock(Main main){ this.main = main; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Only players are served, because every reply goes through message(Player, ...) and
        // several commands teleport the sender or open inventories for them.
        if(!(sender instanceof Player)){ sender.sendMessage("only players can do that"); return true; }
        Player p = (Player) sender;

        // config is checked before the argument-count branches, so an admin's config with any
        // number of extra words goes to CMDConfig. For other players the word falls through to
        // branches that have no config case.
        if(args.length >= 1 && p.hasPermission("redclock.admin")){ if( args[0].equalsIgnoreCase("config")){ main.cmdconfig.onCommand(p, args); return true; } }

        if( args.length == 0 ){

            // Admins with no arguments get the command index; all other players get the license
            // block below.
            if( p.hasPermission("redclock.admin")){ showIndex(p); return true; }

            // The nested tests below print UNDEFINED only when the literal still starts and ends
            // with %%, contains the field name and has its exact length (12 for the user text, 16
            // for the resource text). The literal as written passes all four tests; any other text
            // reaches an else branch that prints the value itself.
            message(p, "&r=====&l[License]&r=====");

            // user
            if("%%__USER__%%".startsWith("%%")) {
                if ("%%__USER__%%".endsWith("%%")) {
                    if ("%%__USER__%%".contains("__USER__")) {
                        if ("%%__USER__%%".length() == 12) {
                            message(p, "User: &4&lUNDEFINED");
                        } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");
                    } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");
                } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");
            } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");

            // resource
            if("%%__RESOURCE__%%".startsWith("%%")) {
                if ("%%__RESOURCE__%%".endsWith("%%")) {
                    if ("%%__RESOURCE__%%".contains("__RESOURCE__")) {
                        if ("%%__RESOURCE__%%".length() == 16 ) {
                            message(p, "Resource: &4&lUNDEFINED");
                        } else message(p, "Resource: " + "%%__RESOURCE__%%");
                    } else message(p, "Resource: " + "%%__RESOURCE__%%");
                } else message(p, "Resource: " + "%%__RESOURCE__%%");
            } else message(p, "Resource: " + "%%__RESOURCE__%%");

            // The version comes from the plugin's description file, not from the config.
            message(p, "Version: "+ main.getDescription().getVersion());
            message(p, "=====&4[&lLicense&4]&c=====");

            return true;

        }
        else if ( args.length == 1 ) {
            // Admin-only one-word commands. A non-admin, or an admin whose word matches none of
            // these, goes on to the license, ignore and silent checks below.
            if( p.hasPermission("redclock.admin")) {
                if( args[0].equalsIgnoreCase("reload")){
                    // reloadConfig re-reads only the plugin's main config file, which is why the
                    // next reply warns that messages.yml keeps its loaded text.
                    main.reloadConfig();
                    message(p, main.messages.getConfigReloaded());
                    message(p, "&4&lWARNING&4 the messages.yml wil NOT be reloaded!");
                    return true;
                }
                else if( args[0].equals("enable")){
                    main.getConfig().set("enabled", true);
                    main.saveConfig();
                    message(p, main.messages.enablePlugin());
                    // startTimer returns a String, which is sent as a second reply after the
                    // enable message.
                    message(p, main.detector.startTimer());
                    return true;
                }
                else if( args[0].equals("disable")){
                    main.getConfig().set("enabled", false);
                    main.saveConfig();
                    message(p, main.messages.disablePlugin());
                    return true;
                }
                else if( args[0].equals("worldmanager")){
                    main.worldManager.settings(p);
                    message(p, main.messages.getWorldSettings());
                    return true;
                }
                else if( args[0].equalsIgnoreCase("scan")){
                    // scan with no duration only gets the invalid-time message; the two-argument
                    // form further down starts the scan.
                    message(p, main.messages.getScannerInvalidTime());
                    return true;
                }
                else if( args[0].equalsIgnoreCase("update")){
                    main.updates.getUpdate(p);
                    return true;
                }
            }
            // Any player may ask for the license block, which runs the same tests as the
            // no-argument case.
            if( args[0].equalsIgnoreCase("license")){
                message(p, "=====&4[&lLicense&4]&c=====");

                // user
                if("%%__USER__%%".startsWith("%%")) {
                    if ("%%__USER__%%".endsWith("%%")) {
                        if ("%%__USER__%%".contains("__USER__")) {
                            if ("%%__USER__%%".length() == 12 ) {
                                message(p, "User: &4&lUNDEFINED");
                            } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");
                        } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");
                    } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");
                } else message(p, "User:\n https://www.spigotmc.org/members/" + "%%__USER__%%");

                // resource
                if("%%__RESOURCE__%%".startsWith("%%")) {
                    if ("%%__RESOURCE__%%".endsWith("%%")) {
                        if ("%%__RESOURCE__%%".contains("__RESOURCE__")) {
                            if ("%%__RESOURCE__%%".length() == 16 ) {
                                message(p, "Resource: &4&lUNDEFINED");
                            } else message(p, "Resource: " + "%%__RESOURCE__%%");
                        } else message(p, "Resource: " + "%%__RESOURCE__%%");
                    } else message(p, "Resource: " + "%%__RESOURCE__%%");
                } else message(p, "Resource: " + "%%__RESOURCE__%%");

                message(p, "Version: "+ main.getDescription().getVersion());
                message(p, "=====&4[&lLicense&4]&c=====");

                return true;
            }
            // The permission is checked before the word, so without redclock.ignore the command
            // simply matches nothing and ends silently.
            if( p.hasPermission("redclock.ignore") && args[0].equalsIgnoreCase("ignore")){
                main.ignoreManager.showGui(p);
                return true;
            }
            if( p.hasPermission("redclock.silent") && args[0].equalsIgnoreCase("silent")){
                main.silentManager.togglePlayer(p);
                return true;
            }
        }
        else if ( args.length == 2 ) {
            // This is the command run by the clickable names that redclocknearby sends. It needs
            // redclock.nearby, and an unknown or offline name ends silently.
            if( args[0].equalsIgnoreCase("redclocktpplayer") ) {
                if( p.hasPermission("redclock.nearby")){
                    Player target = Bukkit.getPlayer(args[1]);
                    if( target == null || target.isOnline() == false ){ return true; }
                    p.teleport(target);
                }
                return true;
            }
            else if( args[0].equalsIgnoreCase("scan") ) {
                if( p.hasPermission("redclock.scan")){
                    if( isInt(args[1])){
                        int time = Integer.parseInt(args[1]);
                        // A scan only starts while the plugin is disabled, because the delayed
                        // task below sets enabled back to false when the scan ends. If the plugin
                        // is already on, the player is told so and nothing changes.
                        if( main.config.getEnabled()){
                            message(p,main.messages.getScannerPluginEnabled());
                            return true;
                        } else message(p,"&ascanner started!");
                        // The detector's scanner flag is set before the timer starts and stays
                        // true for the whole scan window, until the delayed task clears it.
                        main.detector.scanner = true;
                        main.getConfig().set("enabled", true);
                        main.saveConfig();
                        main.detector.startTimer();
                        // switch the plugin off again once the scan time (seconds) has passed
                        new BukkitRunnable() { @Override public void run() {
                            // The delay is time*20 ticks at 20 ticks per second, so scan 30 runs
                            // this 600 ticks later. Any time above 107374182 overflows the int
                            // product.
                            main.getConfig().set("enabled", false);
                            main.saveConfig();
                            message(p, main.messages.getScannerEnd());
                            main.detector.scanner = false;
                        }}.runTaskLater(main, time*20);
                    } else {
                        message(p,main.messages.getScannerInvalidTime());
                    }
                }
            }
        }
        else if ( args.length == 5 ){

            // Coordinates must be whole numbers within int range, and a value such as 10.5 ends
            // the command silently. They are widened to double, so 10 becomes 10.0 and names the
            // block at those integer coordinates.
            if( !isInt(args[1])){ return true; }
            if( !isInt(args[2])){ return true; }
            if( !isInt(args[3])){ return true; }
            double x = Integer.parseInt(args[1]);
            double y = Integer.parseInt(args[2]);
            double z = Integer.parseInt(args[3]);

            // The world is looked up by its exact name; an unknown name ends silently before any
            // subcommand is checked.
            World world = Bukkit.getWorld(args[4]);
            if( world == null ){ return true; }

            Location location = new Location(world, x, y, z);

            if( args[0].equalsIgnoreCase("redclocktp") ){
                if( p.hasPermission("redclock.teleport")){
                    p.teleport(location);
                }
                return true;
            }
            else if ( args[0].equalsIgnoreCase("redclockdisable") ) {
                if( p.hasPermission("redclock.disable")){
                    // Air is skipped because there is no block to put back.
                    if (location.getBlock().getType() == Material.AIR) { return true; }
                    // The state is captured before the block is cleared so the delayed task can
                    // restore it; update(true) forces the old type back even though the block is
                    // air by then.
                    BlockState oldState = location.getBlock().getState();
                    location.getBlock().setType(Material.AIR);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() { @Override public void run() { // restore the block after 25 ticks
                        oldState.update(true);
                    }}, 25l);
                    message(p, main.messages.getDisableClock());
                    // The timer entry is only overwritten with 0 when it already exists, so these
                    // commands never add new keys to the detector's map.
                    if( main.detector.redstonetimer.containsKey(location.getBlock()) ){
                        main.detector.redstonetimer.put(location.getBlock(), 0);
                    }
                }
                return true;
            }
            else if ( args[0].equalsIgnoreCase("redclockdestroy") ) {
                if( !p.hasPermission("redclock.destroy")){ return true; }
                if (location.getBlock().getType() == Material.AIR) { return true; }
                if( main.config.autoBreakSign() ){
                    // The clock block is replaced by a standing sign in the same spot, so its
                    // original state is not kept.
                    location.getBlock().setType(Material.SIGN_POST);
                    List<String> line = main.config.getSign();
                    if( line == null) {
                        // getState is read only after setType, so the state is a Sign, and the
                        // lines are only written to the block by sign.update().
                        final Sign sign = (Sign) location.getBlock().getState();
                        sign.setLine(0, "\u00a74RedClockDetector");
                        sign.setLine(2, "\u00a7cplease dont use");
                        sign.setLine(3, "\u00a7credstone clocks");
                        sign.update();
                        Bukkit.getLogger().warning("WARNING error loading sign from config");
                    } else {
                        final Sign sign = (Sign) location.getBlock().getState();
                        sign.setLine(0, ChatColor.translateAlternateColorCodes('&', line.get(0)));
                        sign.setLine(1, ChatColor.translateAlternateColorCodes('&', line.get(1)));
                        sign.setLine(2, ChatColor.translateAlternateColorCodes('&', line.get(2)));
                        sign.setLine(3, ChatColor.translateAlternateColorCodes('&', line.get(3)));
                        sign.update();
                    }
                    message(p, main.messages.getBreakClock());
                } else { location.getBlock().setType(Material.AIR); message(p, main.messages.getBreakClock()); }
                // reset timer
                if( main.detector.redstonetimer.containsKey(location.getBlock()) ){
                    main.detector.redstonetimer.put(location.getBlock(), 0);
                }
                return true;
            }
            else if ( args[0].equalsIgnoreCase("redclockcoords") ) {
                // Prints the parsed coordinates back as doubles, for example X: 10.0, together
                // with the world name.
                if( p.hasPermission("redclock.coordinates")) message(p, "X: " + location.getX() + " Y: " + location.getY() + " Z: " + location.getZ() + " WORLD: " + location.getWorld().getName());
                return true;
            }
            else if ( args[0].equalsIgnoreCase("redclockreset") ) {
                if( p.hasPermission("redclock.reset")){
                    // remove count
                    if( main.detector.triggerCount.containsKey(location.getBlock()) ){
                        main.detector.triggerCount.remove(location.getBlock());
                    }
                    // reset timer
                    if( main.detector.redstonetimer.containsKey(location.getBlock()) ){
                        main.detector.redstonetimer.put(location.getBlock(), 0);
                    }
                    message(p, main.messages.getResetClock());
                }
                return true;
            }
            else if ( args[0].equalsIgnoreCase("redclocknearby") ) {
                if( p.hasPermission("redclock.nearby")){
                    message(p, "Nearby players:");
                    List<Player> nearbyPlayers = location.getWorld().getPlayers();
                    for (Player target : nearbyPlayers) {
                        if(target.getWorld() == location.getWorld()) {
                            if (location.distance(target.getLocation()) < main.config.nearbyPlayersRange()) {
                                ClickEvent clickEvent = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclocktpplayer " + target.getName());
                                ComponentBuilder clickable = new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', "&c- " + target.getName())).event(clickEvent);
                                p.spigot().sendMessage(clickable.create());
                            }
                        }
                    }
                }
                return true;
            }
            else if ( args[0].equalsIgnoreCase("redclockignore") ) {
                if( p.hasPermission("redclock.ignore")){
                    // The block is passed to the ignore manager as it is; no air check is made
                    // here, unlike the disable and destroy commands.
                    main.ignoreManager.ignoreClock(location.getBlock());
                    message(p, main.messages.getIgnoreClock());
                }
                return true;
            }
            else if ( args[0].equalsIgnoreCase("gui") ) {
                // gui has no return of its own and relies on the final return true after the
                // branches.
                if( p.hasPermission("redclock.gui")){
                    main.guihandler.showGui(p,location);
                }
            }
        }
        return true;
    }

    /**
     * Each line of the configured command index is sent as its own prefixed message.
     */
    public void showIndex(Player p){
        for( String messages : main.messages.getCommandIndex() ){ message(p,messages); }
    }

    public boolean isInt(String s) { try { Integer.parseInt(s); } catch (NumberFormatException e) { return false; } return true; }
    /**
     * The prefix comes from the loaded messages rather than being fixed, and & colour codes in
     * both the prefix and the text are translated together.
     */
    public void message(Player player, String string){ player.sendMessage(ChatColor.translateAlternateColorCodes('&', main.messages.getPrefix()+string)); }

}
