/*
 * Keeps an in-memory list of the UUIDs of players who switched off staff alerts. togglePlayer
 * flips a player's membership and tells them which way it went, and Notifier checks the list
 * before alerting. A player's entry is removed when they quit, so silence lasts only until they
 * leave.
 */
package com.ralbelix.redclockdetector.notifier;

import com.ralbelix.redclockdetector.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class SilentManager implements Listener {

    private List<UUID> silentPlayers;
    private Main main;

    public SilentManager(Main main) {
        this.main = main;
        silentPlayers = new ArrayList<>();
    }

    public void togglePlayer(Player player) {
        if (silentPlayers.contains(player.getUniqueId())) {
            silentPlayers.remove(player.getUniqueId());

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', main.messages.disableSilent()));
        } else {
            silentPlayers.add(player.getUniqueId());

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', main.messages.enableSilent()));
        }
    }

    /**
     * Returns the live list itself, so any change a caller makes affects who is silenced.
     */
    public List<UUID> getSilentPlayers() {
        return silentPlayers;
    }

    @EventHandler
    public void quit(PlayerQuitEvent e) {
        if (silentPlayers.contains(e.getPlayer().getUniqueId())) {
            silentPlayers.remove(e.getPlayer().getUniqueId());
        }
    }

}
