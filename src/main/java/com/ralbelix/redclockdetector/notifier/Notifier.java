/*
 * Builds a staff chat alert about a location and a count from a space-separated format template in
 * the config, then sends it. warn picks who gets it: online players with the notify permission who
 * are not in the SilentManager's silent list, and only when staff messages are enabled in the
 * config. alertChat turns each template token into one of several parts: plain or coloured text, a
 * line break, or a clickable button that runs a /redclock subcommand for the location. A button is
 * left out when the player lacks its permission, so two recipients can see different messages.
 */
package com.ralbelix.redclockdetector.notifier;

import com.ralbelix.redclockdetector.Main;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Notifier {

    /**
     * Shared plugin instance, used to reach config and silentManager.
     */
    Main main;
    public Notifier(Main main) {
        this.main = main;
    }

    /**
     * Takes the location to report and the number that replaces {COUNT}. A separate message is
     * built for each recipient, because which buttons appear depends on that player's permissions.
     */
    public void warn(Location location, int count) {
        if(main.config.notifyStaffMessage()) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.hasPermission("redclock.notify")) {
                    // Players who toggled silence through SilentManager are skipped, and that list
                    // loses a player when they quit.
                    if (!main.silentManager.getSilentPlayers().contains(player.getUniqueId())) {
                        alertChat(player, location, count);
                    }
                }
            }
        }
    }

    public void alertChat(Player player, Location location, int count) {
        // Every button command carries the coordinates cast to int, which truncates toward zero,
        // so x = -3.7 becomes -3. The world name follows, and all parts are separated by single
        // spaces.
        ClickEvent clickEventTeleport = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclocktp " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());
        ClickEvent clickEventDisable = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclockdisable " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());
        ClickEvent clickEventBreak = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclockdestroy " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());
        ClickEvent clickEventCoordinates = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclockcoords " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());
        ClickEvent clickEventReset = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclockreset " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());
        ClickEvent clickEventNearby = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclocknearby " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());
        ClickEvent clickEventIgnore = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock redclockignore " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());
        ClickEvent clickEventGui = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/redclock gui " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ() + " " + location.getWorld().getName());

        // The template is split on single spaces, so two spaces in a row produce an empty token,
        // which is handled by the short-token branch below.
        String format = main.config.getNotifierFormat();
        String[] formatSplit = format.split(" ");
        ComponentBuilder componentBuilder = new ComponentBuilder("");
        boolean placeholderClaimed = false;
        for (String f : formatSplit) {
            // Each append copies the previous part's click event, so the space after a button
            // drops it before the next token.
            componentBuilder.event((ClickEvent) null);
            placeholderClaimed = false;
            // Tokens of at most two characters, such as a lone colour code or an empty token, are
            // appended raw. They get no colour translation and no space after them.
            if (f.length() <= 2) {
                componentBuilder.append(f);
                continue;
            }
            // Any token that contains {COUNT} anywhere gets the number put in and its colours
            // translated. No space is added after it, and it is never tested as a button
            // placeholder.
            if (f.contains("{COUNT}")) {
                componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.replace("{COUNT}", count + "")));
                continue;
            }
            // Only an exact {NEXT_LINE} counts, so a colour prefix in front of it sends the token
            // on to the placeholder scan instead.
            if(f.equals("{NEXT_LINE}")) {
                componentBuilder.append("\n");
                continue;
            }
            // try each possible colour-code prefix length in front of the placeholder, until one
            // claims the token
            for (int s = 2;s < 20 && !placeholderClaimed;s+=2) {
                // A prefix length longer than the token is skipped, so substring(s) is only
                // reached when the token has at least s characters.
                if (f.length() < s) {
                    continue;
                }
                // s runs 2, 4, …, 18, so any even-length prefix of up to 18 characters is
                // accepted. For "&c&l{TELEPORT}", s = 2 leaves "&l{TELEPORT}" and fails, while s =
                // 4 leaves "{TELEPORT}" and matches. The part after the prefix is compared
                // ignoring case, but a token with no prefix must equal the placeholder exactly.
                if (f.equals("{TELEPORT}") || f.substring(s).equalsIgnoreCase("{TELEPORT}")) {
                    // Without the permission, the token is still marked claimed, so the
                    // placeholder text vanishes rather than being printed as it is.
                    if (!player.hasPermission("redclock.teleport")) {
                        placeholderClaimed = true;
                        continue;
                    }
                    // The prefix is kept only when the token starts with &, so "&c&l" stays in
                    // front of the label but a prefix like "ab" is dropped. An exact match reaches
                    // this point at s = 2 with no &, and gets the plain label.
                    if(f.startsWith("&")) {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Teleport]")).event(clickEventTeleport).append(" ");
                        placeholderClaimed = true;
                        continue;
                    } else {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Teleport]")).event(clickEventTeleport).append(" ");
                        placeholderClaimed = true;
                        continue;
                    }

                }
                // The other placeholders follow the same pattern, each with its own permission
                // node and subcommand. All of them are tried at each s, so a match found at a
                // shorter prefix length claims the token first.
                if (f.equals("{DISABLE}") || f.substring(s).equalsIgnoreCase("{DISABLE}")) {
                    if (!player.hasPermission("redclock.disable")) {
                        placeholderClaimed = true;
                        continue;
                    }
                    if(f.startsWith("&")) {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Disable]")).event(clickEventDisable).append(" ");
                        placeholderClaimed = true;
                        continue;
                    } else {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Disable]")).event(clickEventDisable).append(" ");
                        placeholderClaimed = true;
                        continue;
                    }

                }
                if (f.equals("{BREAK}") || f.substring(s).equalsIgnoreCase("{BREAK}")) {
                    // {BREAK} is gated by redclock.destroy and runs the redclockdestroy
                    // subcommand.
                    if (!player.hasPermission("redclock.destroy")) {
                        placeholderClaimed = true;
                        continue;
                    }
                    if(f.startsWith("&")) {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Break]")).event(clickEventBreak).append(" ");
                        placeholderClaimed = true;
                        continue;
                    } else {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Break]")).event(clickEventBreak).append(" ");
                        placeholderClaimed = true;
                        continue;
                    }

                }
                if (f.equals("{COORDINATES}") || f.substring(s).equalsIgnoreCase("{COORDINATES}")) {
                    if (!player.hasPermission("redclock.coordinates")) {
                        placeholderClaimed = true;
                        continue;
                    }
                    if(f.startsWith("&")) {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Coordinates]")).event(clickEventCoordinates).append(" ");
                        placeholderClaimed = true;
                        continue;
                    } else {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Coordinates]")).event(clickEventCoordinates).append(" ");
                        placeholderClaimed = true;
                        continue;
                    }

                }
                if (f.equals("{RESET}") || f.substring(s).equalsIgnoreCase("{RESET}")) {
                    if (!player.hasPermission("redclock.reset")) {
                        placeholderClaimed = true;
                        continue;
                    }
                    if(f.startsWith("&")) {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Reset]")).event(clickEventReset).append(" ");
                        placeholderClaimed = true;
                        continue;
                    } else {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Reset]")).event(clickEventReset).append(" ");
                        placeholderClaimed = true;
                        continue;
                    }

                }
                if (f.equals("{NEARBY}") || f.substring(s).equalsIgnoreCase("{NEARBY}")) {
                    if (!player.hasPermission("redclock.nearby")) {
                        placeholderClaimed = true;
                        continue;
                    }
                    if(f.startsWith("&")) {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Nearby]")).event(clickEventNearby).append(" ");
                        placeholderClaimed = true;
                        continue;
                    } else {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Nearby]")).event(clickEventNearby).append(" ");
                        placeholderClaimed = true;
                        continue;
                    }

                }
                if (f.equals("{IGNORE}") || f.substring(s).equalsIgnoreCase("{IGNORE}")) {
                    if (!player.hasPermission("redclock.ignore")) {
                        placeholderClaimed = true;
                        continue;
                    }
                    if(f.startsWith("&")) {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Ignore]")).event(clickEventIgnore).append(" ");
                        placeholderClaimed = true;
                        continue;
                    } else {
                        componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Ignore]")).event(clickEventIgnore).append(" ");
                        placeholderClaimed = true;
                        continue;
                    }

                }
                // The permission test is written the other way round here, but the outcome is the
                // same. With the permission the token is claimed and gets a button; without it the
                // token is claimed and dropped.
                if (f.equals("{GUI}") || f.substring(s).equalsIgnoreCase("{GUI}")) {
                    if (player.hasPermission("redclock.gui")) {
                        if(f.startsWith("&")) {
                            componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f.substring(0, s) + "[Gui]")).event(clickEventGui).append(" ");
                            placeholderClaimed = true;
                            continue;
                        } else {
                            componentBuilder.append(ChatColor.translateAlternateColorCodes('&', "[Gui]")).event(clickEventGui).append(" ");
                            placeholderClaimed = true;
                            continue;
                        }
                    } else {
                        placeholderClaimed = true;
                        continue;
                    }
                }
            }
            // Tokens that no prefix length claimed, such as ordinary words, are printed with
            // colour codes translated and a space after them.
            if (!placeholderClaimed) {
                componentBuilder.append(ChatColor.translateAlternateColorCodes('&', f)).append(" ");
            }
        }

        // Clears the click event, so the closing space is not part of the last button.
        componentBuilder.event((ClickEvent) null).append(" ").create();

        // The builder's components form one message, sent through the Spigot chat API so the click
        // events are kept.
        BaseComponent[] bc = componentBuilder.create();
        player.spigot().sendMessage(bc);
    }

}
