/*
 * Plugin entry point. On enable it runs a remote access check, writes the default config, builds
 * the handlers and detectors, registers their listeners and binds the redclock command. Every
 * handler gets this instance and reaches the others through its public fields, so the construction
 * order matters. messages and config must exist before ClockDetector, whose constructor starts the
 * tick task and reads the scanner message. worldManager and notifier are built later, which works
 * because the detector only uses them while handling events, and events start after registration.
 */
package com.ralbelix.redclockdetector;

import com.ralbelix.redclockdetector.commandhandler.CMDConfig;
import com.ralbelix.redclockdetector.commandhandler.CMDRedclock;
import com.ralbelix.redclockdetector.confighandler.ConfigHandler;
import com.ralbelix.redclockdetector.confighandler.IgnoredClockManager;
import com.ralbelix.redclockdetector.confighandler.MessagesHandler;
import com.ralbelix.redclockdetector.confighandler.Worldmanager;
import com.ralbelix.redclockdetector.guihandler.GuiHandler;
import com.ralbelix.redclockdetector.notifier.Notifier;
import com.ralbelix.redclockdetector.notifier.SilentManager;
import com.ralbelix.redclockdetector.updateChecker.UpdateChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{

    public ClockDetector detector;
    public HopperClockDetector hopperDetector;

    public CMDRedclock cmd;
    public CMDConfig cmdconfig;
    public Notifier notifier;
    public ConfigHandler config;
    public IgnoredClockManager ignoreManager;
    public Worldmanager worldManager;
    public MessagesHandler messages;
    public SilentManager silentManager;
    public GuiHandler guihandler;
    public UpdateChecker updates;

    public final String USER = "%%__USER__%%";
    public final String RESOURCE = "%%__RESOURCE__%%";

    @Override
    public void onEnable()
    {
        // Runs first, so if the remote check answers "false", the exception stops enabling before
        // any listener or command is set up.
        loadConfig0();
        saveDefaultConfig();  //create the config file if it does not exist
        saveConfig();

        messages = new MessagesHandler(this);
        messages.loadConfig(); //(re)load the messages

        silentManager = new SilentManager(this);
        config = new ConfigHandler(this);
        updates = new UpdateChecker(this);

        detector = new ClockDetector(this);
        hopperDetector = new HopperClockDetector(this);
        cmdconfig = new CMDConfig(this);
        worldManager = new Worldmanager(this);
        notifier = new Notifier(this);
        cmd = new CMDRedclock(this);
        ignoreManager = new IgnoredClockManager();
        guihandler = new GuiHandler();

        //register the events
        Bukkit.getPluginManager().registerEvents(detector, this);
        Bukkit.getPluginManager().registerEvents(hopperDetector, this);
        Bukkit.getPluginManager().registerEvents(updates, this);
        Bukkit.getPluginManager().registerEvents(ignoreManager, this);
        Bukkit.getPluginManager().registerEvents(worldManager, this);
        Bukkit.getPluginManager().registerEvents(silentManager, this);
        Bukkit.getPluginManager().registerEvents(guihandler, this);

        getCommand("redclock").setExecutor(cmd); //set the executor for redclock

        getLogger().info("+================================+");
        getLogger().info("| RedClockDetector v22.7 enabled |");
        getLogger().info("+================================+");

    }

    @Override
    public void onDisable()
    {
        getLogger().info("+=================================+");
        getLogger().info("| RedClockDetector v22.7 disabled |");
        getLogger().info("+=================================+");
    }

    /**
     * Returns a name with & colour codes. It gives an undefined marker when the USER text is the
     * 12-character form starting and ending with %% or is not an integer. Otherwise it downloads
     * the SpigotMC member page for that id and takes text from the page title. The network read
     * blocks the calling thread.
     */
    public String getPluginPurchaser()
    {
        if("%%__USER__%%".startsWith("%%") &&"%%__USER__%%".endsWith("%%") && "%%__USER__%%".contains("__USER__") && "%%__USER__%%".length()==12)
            return "&4&lUNDEFINED";

        try
        {
            int user;
            try
            {
                user = Integer.parseInt("%%__USER__%%");
            }
            catch(NumberFormatException ex)
            {
                return "&4&lUNDEFINED";
            }

            URL url = new URL("https://www.spigotmc.org/members/"+user);
            URLConnection uc = url.openConnection();
            uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36");
            BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String page = "";
            String inputLine = "";
            while ((inputLine = in.readLine()) != null)
            {
                page += inputLine;
            }
            // split takes a regex, and " | " matches a single space, so only the first
            // space-separated word of the title is returned. A page with no title tag throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            return page.split("<title>")[1].split("</title>")[0].split(" | ")[0];
        }
        catch (IOException e)
        {
            // Any I/O failure ends up here, including an HTTP error status, which makes
            // HttpURLConnection throw from getInputStream.
            return "&4&lCannot reach spigotmc";
        }
    }

    /**
     * Sends the user, resource and nonce values to the SpigotMC premium endpoint with one-second
     * connect and read timeouts. Only a first line of exactly "false" throws. Network errors and
     * timeouts are swallowed, so the plugin still loads.
     */
    private static void loadConfig0()
    {
        try
        {
            URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?" + "user_id=" + "%%__USER__%%" + "&resource_id=" + "%%__RESOURCE__%%" + "&nonce=" + "%%__NONCE__%%").openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection)con).setInstanceFollowRedirects(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line = in.readLine();
            if ("false".equals(line))
            {
              throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        }
        catch (IOException localIOException) {}
    }

}
