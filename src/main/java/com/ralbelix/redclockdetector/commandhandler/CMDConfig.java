/*
 * Handles the config subcommand for admin players. With only the subcommand word it prints usage
 * lines, and with one more word it describes a setting, or prints current values for show. With
 * two more words it checks the new value and writes that setting to the plugin's config file.
 * Edits go through main.getConfig() and are saved at once, while showConfig reads through the
 * main.config getters instead, which is why the usage text says a reload is needed. Every reply
 * goes through message, which adds a fixed coloured prefix.
 */
package com.ralbelix.redclockdetector.commandhandler;

import com.ralbelix.redclockdetector.Main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CMDConfig {

    /**
     * Plugin instance that gives access to both the writable file config (getConfig and
     * saveConfig) and the main.config getters read by showConfig.
     */
    private Main main;
    public CMDConfig(Main main){ this.main = main; }

    /**
     * args still holds the word config at index 0, because CMDRedclock passes its whole argument
     * array, so the setting name is args[1] and the new value is args[2]. Arrays of four or more
     * entries match no branch and send nothing.
     */
    public void onCommand(Player p, String[] args){

        if( args.length == 1 ){ showIndex(p); }
        else if ( args.length == 2 ) {
            // show is not part of the else-if chain below, but no setting is named show, so only
            // showConfig runs for it; an unknown setting name sends nothing at all.
            if( args[1].equalsIgnoreCase("show") ){ showConfig(p); }
            // variables
            if( args[1].equalsIgnoreCase("range")){
                message(p, "Set the range the plugin should keep between 2 clocks. recommended ~5"); }
            else if ( args[1].equalsIgnoreCase("sensivity")){
                message(p, "Set how often the plugin should warn staff. recommended ~1000-1500"); }
            else if ( args[1].equalsIgnoreCase("autobreak")){
                message(p, "Set if the plugin should automaticly break redstone clocks"); }
            else if ( args[1].equalsIgnoreCase("autobreak_count")){
                message(p, "Set after how long the plugin should break clocks. recommened above 2"); }
            else if ( args[1].equalsIgnoreCase("nearby_range")){
                message(p, "The range for the [nearby] command"); }
            else if ( args[1].equalsIgnoreCase("autodisable")){
                message(p, "Set if the plugin should automaticly try to disabke redstone clocks"); }
            else if ( args[1].equalsIgnoreCase("autodisable_count")){
                message(p, "Set after how long the plugin should disable clocks. recommened above 2"); }
            else if ( args[1].equalsIgnoreCase("autobreak_sign")){
                message(p, "Should the plugin place a sign when running the [break] command (By hand, or via automated detection)"); }
        }
        else if ( args.length == 3 ) {
            // update variables
            if( args[1].equalsIgnoreCase("range")){
                // isInt is checked first so the parseInt on the next line cannot throw. For
                // example, 5 is stored as an Integer under sensivity.range, while 5.0 or abc only
                // gets the error message. No range is enforced, so 0 or -3 are stored as given.
                if( isInt(args[2]) ){
                    main.getConfig().set("sensivity.range", Integer.parseInt(args[2]));
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter a number!");
                }
            }
            else if ( args[1].equalsIgnoreCase("sensivity")){
                if( isInt(args[2]) ){
                    // The sensivity setting is written under the key sensivity.trigger, next to
                    // sensivity.range in the same section.
                    main.getConfig().set("sensivity.trigger", Integer.parseInt(args[2]));
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter a number!");
                }
            }
            else if ( args[1].equalsIgnoreCase("autobreak")){
                // Boolean settings accept only true or false, in any letter case; values such as
                // yes, 1 or on reach the else branch and nothing is written.
                if( args[2].equalsIgnoreCase("true")){
                    main.getConfig().set("auto.break.enabled", true);
                    main.saveConfig();
                    message(p, "Updated config!");
                } else if( args[2].equalsIgnoreCase("false")){
                    main.getConfig().set("auto.break.enabled", false);
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter true/false!");
                }
            }
            else if ( args[1].equalsIgnoreCase("autobreak_count")){
                if( isInt(args[2]) ){
                    main.getConfig().set("auto.break.count", Integer.parseInt(args[2]));
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter a number!");
                }
            }
            else if ( args[1].equalsIgnoreCase("nearby_range")){
                if( isInt(args[2]) ){
                    main.getConfig().set("nearbyRange", Integer.parseInt(args[2]));
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter a number!");
                }
            }
            else if ( args[1].equalsIgnoreCase("autodisable")){
                if( args[2].equalsIgnoreCase("true")){
                    main.getConfig().set("auto.disable.enabled", true);
                    main.saveConfig();
                    message(p, "Updated config!");
                } else if( args[2].equalsIgnoreCase("false")){
                    main.getConfig().set("auto.disable.enabled", false);
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter true/false!");
                }
            }
            else if ( args[1].equalsIgnoreCase("autodisable_count")){
                if( isInt(args[2]) ){
                    main.getConfig().set("auto.disable.count", Integer.parseInt(args[2]));
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter a number!");
                }
            }
            else if ( args[1].equalsIgnoreCase("autobreak_sign")){
                if( args[2].equalsIgnoreCase("true")){
                    // This key sits under auto.break, beside auto.break.enabled and
                    // auto.break.count, so autobreak_sign and autobreak are separate switches.
                    main.getConfig().set("auto.break.sign.enabled", true);
                    main.saveConfig();
                    message(p, "Updated config!");
                } else if( args[2].equalsIgnoreCase("false")){
                    main.getConfig().set("auto.break.sign.enabled", false);
                    main.saveConfig();
                    message(p, "Updated config!");
                } else {
                    message(p, "Please enter true/false!");
                }
            }
        }
    }

    // show data
    private void showConfig(Player p){
        // Three lines of current values, grouped as range and sensitivity, then the autobreak
        // settings, then the autodisable settings.
        message(p, "range: " + main.config.getRange() + ", sensivity: " + main.config.getSensivity() + "nearby_range: " + main.config.nearbyPlayersRange());
        message(p, "autobreak_count: " + main.config.autoBreakCount() + ", autobreak: " + main.config.autoBreak() + ", autobreak_sign: " + main.config.autoBreakSign());
        message(p, "auto_disable: " + main.config.autoDisabe() + ", autodisable_count: " + main.config.autoDisableCount());
    }

    /**
     * Static usage text; the last line tells the admin that edits only take effect after the
     * reload command.
     */
    private void showIndex(Player p){
        message(p, "/redclock config show");
        message(p, "- show what variables can be edited");
        message(p, "/redclock config <variable>");
        message(p, "- display information about that variable");
        message(p, "/redclock config <variable> <new value>");
        message(p, "- edit a variable in the config\n (requires '/redclock reload' to update)");
    }

    // message structure
    public void message(Player player, String string){ player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4RedClockDetector&c " + string)); }
    /**
     * Accepts whatever Integer.parseInt accepts: an optional sign and decimal digits within int
     * range. So -7 passes, while 2147483648, 1.5 or space-padded text return false.
     */
    public boolean isInt(String s) { try { Integer.parseInt(s); } catch (NumberFormatException e) { return false; } return true; }

}
