/*
 * Typed getters over the plugin configuration held by Main, one per key. Nothing is cached: each
 * call reads whatever configuration Main currently holds, so callers see changed values on their
 * next call.
 */
package com.ralbelix.redclockdetector.confighandler;

import com.ralbelix.redclockdetector.Main;

import java.util.List;

public class ConfigHandler {
	private Main main;
	public ConfigHandler(Main main) {
		this.main = main;
	}
	//get config options
	public int getRange() {
		// Both the range and the trigger value live under the "sensivity" section, so the key
		// spelling must match the config file exactly.
		return main.getConfig().getInt("sensivity.range");
	}
	public int getSensivity() {
		return main.getConfig().getInt("sensivity.trigger");
	}
	public boolean autoBreak() {
		return main.getConfig().getBoolean("auto.break.enabled");
	}
	public boolean autoBreakSign() {
		return main.getConfig().getBoolean("auto.break.sign.enabled");
	}
	public int autoBreakCount() {
		return main.getConfig().getInt("auto.break.count");
	}
	public boolean autoDisabe() {
		return main.getConfig().getBoolean("auto.disable.enabled");
	}
	public int autoDisableCount() {
		return main.getConfig().getInt("auto.disable.count");
	}
	public boolean notifyStaffMessage() {
		return main.getConfig().getBoolean("notify.message");
	}
	public int nearbyPlayersRange() {
		return main.getConfig().getInt("nearbyRange");
	}
	public boolean getEnabled() {
		return main.getConfig().getBoolean("enabled");
	}
	public String getNotifierFormat() {
		return main.getConfig().getString("notify.format");
	}
	public boolean getUpdateNotify() {
		return main.getConfig().getBoolean("update.notify");
	}
	public int getUpdateInterval() {
		return main.getConfig().getInt("update.interval");
	}
	public String getUpdateUrl() {
		return main.getConfig().getString("update.url");
	}
	public List<String> getSign(){
		List<String> list = main.getConfig().getStringList("auto.break.sign.text");
		// The sign text must be exactly four lines, one per sign line. Any other count, including
		// a missing key (an empty list), gives null, so callers must check for null.
		if(list.size() != 4) {
			return null;
		}
		return list;
	}
	public int autoContinueCount() {
		return main.getConfig().getInt("auto.continue.count");
	}
	public String autoContinue() {
		return main.getConfig().getString("auto.continue.action");
	}
	
}
