/*
 * Loads messages.yml from the plugin's data folder and exposes each message string through a
 * getter. On the first run the file is copied from the bundled default. The constructor calls
 * loadConfig, so messages is filled before any getter runs. Calling loadConfig again replaces
 * messages with a fresh read of the file.
 */
package com.ralbelix.redclockdetector.confighandler;

import com.ralbelix.redclockdetector.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessagesHandler {
	private Main main;
	public MessagesHandler(Main main) {
		this.main = main;
		loadConfig();
	}
	/**
	 * Public and replaced on every loadConfig. Getters return null for keys missing from the file.
	 */
	public FileConfiguration messages;
	public String getPrefix() {
		return messages.getString("message.prefix");
	}
	public List<String> getCommandIndex() {
		// Copies the configured lines into a new list, so callers can modify the result without
		// touching messages. A missing key gives an empty list.
		List<String> newlist = new ArrayList<String>();
		List<String> list = messages.getStringList("message.commandIndex");
		for(String i : list) {
			newlist.add(i);
		}
		return newlist;
	}
	public String getIgnoreClock() {
		return messages.getString("message.ignoreClock");
	}
	public String getResetClock() {
		return messages.getString("message.resetClock");
	}
	public String getBreakClock() {
		return messages.getString("message.breakClock");
	}
	public String getDisableClock() {
		return messages.getString("message.disableClock");
	}
	public String getScannerStart() {
		return messages.getString("message.scanner.started");
	}
	public String getScannerEnd() {
		return messages.getString("message.scanner.ended");
	}
	public String getScannerPluginEnabled() {
		return messages.getString("message.scanner.pluginEnabled");
	}
	public String getScannerInvalidTime() {
		return messages.getString("message.scanner.invalidTime");
	}
	public String getWorldSettings() {
		return messages.getString("message.worldSettings");
	}
	public String disablePlugin() {
		return messages.getString("message.disablePlugin");
	}
	public String enablePlugin() {
		return messages.getString("message.enablePlugin");
	}
	public String getConfigReloaded() {
		return messages.getString("message.configReloaded");
	}
	public String enableSilent() {
		return messages.getString("message.enableSilent");
	}
	public String disableSilent() {
		return messages.getString("message.disableSilent");
	}
	public void loadConfig() {
		File f = new File(main.getDataFolder(), "messages.yml");
		if (!f.exists()) {
			// Passing false means an existing file is never overwritten. The bundled copy is
			// written only when the file is absent.
			main.saveResource("messages.yml", false);
		}
		messages = YamlConfiguration.loadConfiguration(f);
		try {
			// Saving straight after loading rewrites the file in the YAML library's own
			// formatting. An IOException is only printed, and the loaded values stay usable in
			// memory.
			messages.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
