/*
 * Checks a remote text document for a newer plugin version and tells players about it. getPaste
 * downloads the document, isUpdateAvailable compares the version in its <latest> tag with the
 * running one, and getUpdate reports version details and an optional <changelog> section when
 * asked. When update notices are enabled, a repeating asynchronous task tells each online player
 * with redclock.admin once, and isNotified remembers who has been told until they quit. Each check
 * downloads the document again.
 */
package com.ralbelix.redclockdetector.updateChecker;

import com.ralbelix.redclockdetector.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateChecker implements Listener {

    /**
     * Removing the player on quit lets them be told again after they rejoin.
     */
    @EventHandler
    public void leave(PlayerQuitEvent e) {
        if (isNotified.contains(e.getPlayer().getUniqueId())) {
            isNotified.remove(e.getPlayer().getUniqueId());
        }
    }

    private Main main;
    private String pasteid = "yav4eGcC";
    /**
     * Read and written both by the asynchronous timer and by the quit handler, which runs on the
     * server thread.
     */
    public List<UUID> isNotified = Collections.synchronizedList(new ArrayList<>());

    public UpdateChecker(Main main) {
        this.main = main;
        if (main.config.getUpdateNotify()) {
            // The interval is given in minutes and converted to ticks at 20 per second, so 30
            // becomes 30 * 20 * 60 = 36000 ticks. The first run happens at once.
            new BukkitRunnable() {
                @Override
                public void run() {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (!isNotified.contains(player.getUniqueId())) {
                            if (player.hasPermission("redclock.admin")) {
                                // The document is downloaded again for each player who has the
                                // permission and has not been told yet, and a failed download
                                // counts as no update.
                                if (isUpdateAvailable()) {
                                    message(player, main.messages.getPrefix() + "There is a update available! /redclock update");
                                    isNotified.add(player.getUniqueId());
                                }
                            }
                        }
                    }
                }
            }.runTaskTimerAsynchronously(main, 0, main.config.getUpdateInterval() * 20 * 60);
        }
    }

    public void getUpdate(Player player) {
        // Runs off the server thread, because each step below can download the document. The
        // version line comes from getLastVersion, which runs the whole check again.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (isUpdateAvailable()) {
                    message(player, main.messages.getPrefix() + "Update found!");
                    message(player, main.messages.getPrefix() + "You are running: " + ChatColor.DARK_RED + main.getDescription().getVersion());
                    message(player, main.messages.getPrefix() + "Version found: " + ChatColor.DARK_RED + getLastVersion());
                    message(player, main.messages.getPrefix() + "Changelog: ");

                    // Shown only when the paste, downloaded again, has a <changelog> tag.
                    // Backslashes become line breaks because getPaste drops the real ones.
                    String[] changelog = getPaste().split("<changelog>");
                    if (changelog.length > 1) message(player, ChatColor.RED + changelog[1].split("</changelog>")[0].replace("\\", "\n"));
                } else {
                    message(player, main.messages.getPrefix() + "No updates found!");
                }
            }
        }.runTaskAsynchronously(main);
    }

    private boolean isUpdateAvailable() {
        String paste = getPaste();
        // INVALID is the text getPaste returns when the download throws an IOException.
        if (paste.equalsIgnoreCase("INVALID")) {
            return false;
        }
        String currentVerString = main.getDescription().getVersion();
        // Takes the text between the first <latest> and the next </latest>.
        String latestString = paste.split("<latest>")[1].split("</latest>")[0];

        float version;
        float latest;
        try {
            // Both versions are compared as decimal numbers: current 2.0 and latest 2.1 give true.
            // If either one is not a plain number, such as 2.0.1, the check reports no update.
            version = Float.parseFloat(currentVerString);
            latest = Float.parseFloat(latestString);
        } catch (NumberFormatException ex) {
            return false;
        }
        if (latest > version) {
            return true;
        }

        return false;
    }

    /**
     * Downloads the paste again and returns null when no newer version is found or it fails.
     */
    private String getLastVersion() {
        if (isUpdateAvailable()) {
            String[] latest = getPaste().split("<latest>");
            return latest.length > 1 ? latest[1].split("</latest>")[0] : null;
        }
        return null;
    }

    private String getPaste() {
        try {
            // The paste id is appended straight onto the configured update URL, with no separator
            // added.
            URL url = new URL(main.config.getUpdateUrl() + pasteid);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36");
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String all = "";
            String thisLine;
            while ((thisLine = reader.readLine()) != null) {
                all += thisLine;
            }
            reader.close();
            return all;
        } catch (IOException e) {
        }
        // Reached only after an IOException while opening or reading, and callers test for this
        // exact text.
        return "INVALID";
    }

    /**
     * Translates & colour codes before sending, and every player message in this class goes
     * through here.
     */
    public void message(Player player, String s) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
    }

}
