/*
 * Exercises the RedClockDetector plugin end to end through a StandInServer, one test per
 * behaviour. Each test feeds console lines to the server and checks three things: what the server
 * prints, what the plugin writes under plugins/RedClockDetector, and the plugin's own fields.
 * Every test calls start first, which writes config.yml into a fresh temporary folder, enables the
 * server and drains the startup output. After that, each run returns only what its own lines
 * printed, because take empties the one shared buffer. The After method stops any server still
 * held, so a test that disables the server itself must set server to null first.
 */
package com.ralbelix.redclockdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * One test per task of the plugin and the rules they rest on, each driving the plugin loaded
 * from its plugin.yml by the stand-in server, as its console lines.
 */
public class RedClockDetectorTest {
    /**
     * A new folder per test, so config files, the paste file and plugin data never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Everything the server prints lands here, and take reads and clears it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Null before start and after a test disables the server itself, which lets stop skip it.
     */
    private StandInServer server;

    /** Starts the server with config.yml holding these lines (the jar's copy under them). */
    private String start(String... configLines) throws Exception {
        File data = new File(dir.getRoot(), "plugins/RedClockDetector");
        // The data folder must exist before config.yml is written into it, so the plugin finds the
        // file when it loads.
        data.mkdirs();
        // The update url is the file URI of a local paste folder, so the update check reads
        // whatever paste writes there. With no configLines, String.join gives an empty string and
        // the file ends after the interval line.
        String config = "update:\n  url: " + dir.newFolder("paste").toURI() + "\n  interval: 1\n" + String.join("\n", configLines);
        Files.write(new File(data, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        // Plugin classes are loaded from target/classes, so they must be compiled before the tests
        // run. The stream is UTF-8 with autoflush, so take sees each line as soon as it is
        // printed.
        server = new StandInServer(new File("target/classes"), dir.getRoot(), new PrintStream(out, true, "UTF-8"));
        server.enable();
        // Returns the enable log and leaves the buffer empty for the test's first run.
        return take();
    }

    private String take() throws Exception {
        // Reading must come before reset, or the printed text would be lost.
        String s = out.toString("UTF-8");
        out.reset();
        return s;
    }

    /** Runs the console lines and returns what they printed. */
    private String run(String... lines) throws Exception {
        // Lines run in order against one server, so a later "block" line sees the effect of an
        // earlier "set" or "tick".
        for (String line : lines) server.run(line);
        return take();
    }

    /**
     * Tests read the loaded plugin's detector, config and ignoreManager fields directly through
     * this cast.
     */
    private Main main() { return (Main) server.plugin; }

    private String file(String name) throws Exception {
        // Throws if the plugin has not written the named file into its data folder.
        return new String(Files.readAllBytes(new File(dir.getRoot(), "plugins/RedClockDetector/" + name).toPath()), StandardCharsets.UTF_8);
    }

    private void paste(String latest) throws Exception {
        // The changelog holds a backslash-hyphen between its entries, which the update test
        // expects printed as two separate lines, "- faster" and "- fixes".
        Files.write(new File(dir.getRoot(), "paste/yav4eGcC").toPath(),
                ("<latest>" + latest + "</latest>\n<changelog>- faster\\- fixes</changelog>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** A repeater at 0 64 0 beside wire: nine updates give its first warning. */
    private String clock(int updates) throws Exception {
        // The wire sits one block east of the repeater. In the first alert test, eight updates
        // give no output and nine give the first warning.
        return run("set 0 64 0 DIODE_BLOCK_OFF", "set 1 64 0 REDSTONE_WIRE", "redstone 0 64 0 " + updates);
    }

    /**
     * The limit of -1 keeps trailing empty pieces, so a match at the very end still counts, and
     * quote makes part literal. For example, "a link b link" splits on "link" into three pieces,
     * giving 3 - 1 = 2.
     */
    private static int count(String text, String part) { return text.split(java.util.regex.Pattern.quote(part), -1).length - 1; }

    @After
    public void stop() {
        // Disabling prints the disable banner and ends the plugin's work; the null check covers
        // tests that already stopped the server.
        if (server != null) server.disable();
    }

    @Test
    public void startAndStop() throws Exception {
        String log = start();
        assertTrue(log, log.contains("| RedClockDetector v22.7 enabled |"));
        // The plugin is expected to write messages.yml itself and to add an enabled entry for both
        // worlds to config.yml.
        assertTrue(file("messages.yml").contains("commandIndex"));
        String config = file("config.yml");
        assertTrue(config, config.contains("world:\n  world:\n    enabled: true\n  world_nether:\n    enabled: true"));
        server.disable();
        // Cleared so stop does not disable the server a second time.
        server = null;
        assertTrue(take().contains("| RedClockDetector v22.7 disabled |"));
    }

    @Test
    public void clockAlertsStaffWithTheLinksTheyMayUse() throws Exception {
        start();
        // Staff holds notify plus exactly the teleport and gui permissions, which the two link
        // lines below match; Player holds none.
        run("join Staff redclock.notify redclock.teleport redclock.gui", "join Player");
        String alert = clock(9);
        assertTrue(alert, alert.contains("[Staff] RedClockDetector possible redstone clock, warnings: 1"));
        assertTrue(alert, alert.contains("[Staff]   link '[Teleport]' runs /redclock redclocktp 0 64 0 world"));
        assertTrue(alert, alert.contains("[Staff]   link '[Gui]' runs /redclock gui 0 64 0 world"));
        assertEquals(alert, 2, count(alert, "link"));
        assertFalse(alert, alert.contains("[Player]"));
        // A second clock at another spot, stopped one update short of the threshold, prints
        // nothing.
        assertEquals("no warning on the eighth update", "", run("set 9 64 9 DIODE_BLOCK_OFF", "set 9 64 10 REDSTONE_WIRE", "redstone 9 64 9 8"));
    }

    @Test
    public void noScoreForOtherBlocksOrWhenDisabled() throws Exception {
        start();
        // A chest beside wire is not scored even after twenty updates; after /redclock disable,
        // even a real clock prints nothing.
        run("join Staff op", "set 0 64 0 CHEST", "set 1 64 0 REDSTONE_WIRE");
        assertEquals("", run("redstone 0 64 0 20"));
        run("as Staff /redclock disable");
        assertEquals("", clock(20));
    }

    @Test
    public void noAlertWithoutNotifyMessageButTheWarningCounts() throws Exception {
        start("notify:\n  message: false");
        run("join Staff op");
        assertEquals("", clock(9));
        // The one triggerCount entry holds 1, so the warning was counted although no message went
        // out.
        assertEquals(1, (int) main().detector.triggerCount.values().iterator().next());
    }

    @Test
    public void bareAndPrefixedPlaceholderGiveOneLinkEach() throws Exception {
        // The format uses the placeholder both bare and behind a colour code.
        start("notify:\n  message: true\n  format: '{TELEPORT} &a{TELEPORT} {COUNT}x'");
        run("join Staff op");
        String alert = clock(9);
        // Only the first output line is counted, because the link lines follow it.
        assertEquals(alert, 2, count(alert.split("\n")[0], "[Teleport]"));
        assertTrue(alert, alert.contains("[Teleport] [Teleport] 1x"));
        // Two link lines, each carrying only the button text and not the words after it.
        assertEquals("the text after a button is no part of its link", 2, count(alert, "link '[Teleport]' runs"));
    }

    @Test
    public void countdownDecaysScoresAndStopsAfter300IdleTicksUnlessScanning() throws Exception {
        start();
        // Two updates are enough to create the redstonetimer entry whose decay is traced below.
        clock(2);
        run("tick 5");
        // After five ticks the entry holds 14; it survives 44 ticks in all and is gone on the
        // 45th.
        assertEquals(14, (int) main().detector.redstonetimer.values().iterator().next());
        run("tick 39");
        assertFalse(main().detector.redstonetimer.isEmpty());
        run("tick 1");
        assertTrue(main().detector.redstonetimer.isEmpty());
        run("tick 298");
        // Another 298 idle ticks and the scanner still runs; one more tick and it has stopped, so
        // startTimer starts it again.
        assertEquals("&cthe scanner is already running!", main().detector.startTimer());
        run("tick 1");
        assertEquals("&athe scanner has been started!", main().detector.startTimer());
        // With scanner set, even 400 idle ticks do not stop it.
        main().detector.scanner = true;
        run("tick 400");
        assertEquals("&cthe scanner is already running!", main().detector.startTimer());
    }

    @Test
    public void autoDisableRemovesTheClockFor25TicksThenAutoBreakPutsTheSign() throws Exception {
        // With trigger 1 and range 5, ten updates reach the disable count of 2. The sign text
        // carries a colour code on its first line.
        start("sensivity:\n  range: 5\n  trigger: 1", "auto:\n  disable:\n    enabled: true\n    count: 2\n  break:\n    enabled: true\n    count: 3\n"
                + "    sign:\n      enabled: true\n      text: ['&1a', b, c, d]\n  continue:\n    count: 99\n    action: disable");
        clock(10);
        assertTrue(run("block 0 64 0").contains("AIR"));
        // The repeater stays removed for 23 ticks after clock returns and is restored on the 24th.
        assertTrue(run("tick 23", "block 0 64 0").contains("AIR"));
        assertTrue(run("tick 1", "block 0 64 0").contains("DIODE_BLOCK_OFF"));
        // One more update reaches the break count, and the expected sign line is "a" because the
        // colour code is left out.
        assertTrue(run("redstone 0 64 0", "block 0 64 0").contains("SIGN_POST [a, b, c, d]"));
    }

    @Test
    public void autoBreakFallsBackToTheDefaultSignUnlessTheTextHasFourLines() throws Exception {
        // The sign text has three lines, so the default four lines are expected instead.
        start("sensivity:\n  range: 5\n  trigger: 1", "auto:\n  disable:\n    enabled: false\n  break:\n    enabled: true\n    count: 2\n"
                + "    sign:\n      enabled: true\n      text: [a, b, c]\n  continue:\n    count: 99");
        clock(10);
        assertTrue(run("block 0 64 0").contains("SIGN_POST [RedClockDetector, , please dont use, redstone clocks]"));
    }

    @Test
    public void autoContinueBreakNoSignLeavesAirFromItsCountOn() throws Exception {
        // Break is off, but the continue action with count 2 takes over and leaves air with no
        // sign.
        start("sensivity:\n  range: 5\n  trigger: 1", "auto:\n  disable:\n    enabled: false\n  break:\n    enabled: false\n"
                + "  continue:\n    count: 2\n    action: break-no_sign");
        clock(10);
        assertTrue(run("tick 30", "block 0 64 0").contains("AIR"));
    }

    @Test
    public void hopperIntoHopperLosesTheSourceHopper() throws Exception {
        start();
        // The upper hopper feeds the lower one, and the lower one feeds a chest.
        run("set 0 64 0 HOPPER", "set 0 63 0 HOPPER", "set 1 63 0 CHEST", "move 0 64 0 0 63 0", "move 0 63 0 1 63 0", "tick 19");
        assertTrue(run("block 0 64 0").contains("HOPPER"));
        // The feeding hopper survives 19 ticks and goes on the 20th, while the hopper that fed the
        // chest remains.
        assertTrue(run("tick 1", "block 0 64 0").contains("AIR"));
        assertTrue(run("tick 40", "block 0 63 0").contains("HOPPER"));
        // A move from a block that is not a hopper prints nothing.
        assertEquals("a hopper minecart is no hopper block", "", run("set 0 64 0 RAILS", "move 0 64 0 0 63 0", "tick 20"));
        run("join Admin op", "as Admin /redclock disable", "set 0 64 0 HOPPER", "move 0 64 0 0 63 0", "tick 20");
        assertTrue("nothing is removed while the plugin is disabled", run("block 0 64 0").contains("HOPPER"));
    }

    @Test
    public void licenceInfo() throws Exception {
        start();
        run("join Admin op", "join Player");
        // An op is shown the command list, while a player without permissions gets the licence
        // lines.
        assertTrue(run("as Admin /redclock").contains("[Admin] RedClockDetector /redclock scan <seconds>"));
        String licence = run("as Player /redclock");
        assertTrue(licence, licence.contains("User: UNDEFINED\n[Player] RedClockDetector Resource: UNDEFINED\n[Player] RedClockDetector Version: 22.7"));
        assertTrue(run("as Admin /redclock license").contains("[Admin] RedClockDetector User: UNDEFINED"));
        // The console is refused, since the command needs a player.
        assertEquals("[CONSOLE] only players can do that\n", run("redclock"));
        // The purchaser text keeps its raw colour codes.
        assertEquals("&4&lUNDEFINED", main().getPluginPurchaser());
    }

    @Test
    public void reloadReadsConfigFromDisk() throws Exception {
        start("sensivity:\n  range: 5\n  trigger: 1000");
        run("join Admin op");
        // The file on disk changes while the loaded config still holds 5, until reload reads the
        // file again.
        Files.write(new File(dir.getRoot(), "plugins/RedClockDetector/config.yml").toPath(), file("config.yml").replace("range: 5", "range: 9").getBytes(StandardCharsets.UTF_8));
        assertTrue(run("as Admin /redclock config show").contains("range: 5,"));
        String reload = run("as Admin /redclock reload");
        // Reload re-reads config.yml only and warns that messages.yml stays as loaded.
        assertTrue(reload, reload.contains("the config has been reloaded!\n[Admin] RedClockDetector WARNING the messages.yml wil NOT be reloaded!"));
        assertTrue(run("as Admin /redclock config show").contains("range: 9,"));
    }

    @Test
    public void enableAndDisable() throws Exception {
        start();
        run("join Admin op");
        assertTrue(run("as Admin /redclock disable").contains("the plugin has been disabled!"));
        // Disabling is written to config.yml, and enabling leaves no "enabled: false" anywhere,
        // world entries included.
        assertTrue(file("config.yml").contains("enabled: false"));
        run("tick");
        String enable = run("as Admin /redclock enable");
        assertTrue(enable, enable.contains("the plugin has been enabled!\n[Admin] RedClockDetector the scanner has been started!"));
        assertFalse(file("config.yml").contains("enabled: false"));
    }

    @Test
    public void worldManagerTogglesAWorldAndDetectionSkipsIt() throws Exception {
        start();
        run("join Admin op");
        String menu = run("as Admin /redclock worldmanager");
        // A click outside the window prints nothing.
        assertEquals("a click outside the window", "", run("click Admin -999"));
        assertTrue(menu, menu.contains("slot 0: INK_SACK:10 x1 'world' (Click here to disable / world world)"));
        assertTrue(menu, menu.contains("slot 1: INK_SACK:10 x1 'world nether'"));
        // Clicking a world's slot flips its data value from 10 to 8, swaps the lore and saves the
        // change to config.yml.
        assertTrue(run("click Admin 0").contains("slot 0: INK_SACK:8 x1 'world' (Click here to enable / world world)"));
        assertTrue(file("config.yml").contains("  world:\n    enabled: false"));
        // A clock in the disabled world raises no alert even after twenty updates.
        assertEquals("", clock(20));
        run("click Admin 0");
        assertTrue(file("config.yml").contains("  world:\n    enabled: true"));
    }

    @Test
    public void scanEnablesThePluginForThatManySeconds() throws Exception {
        start();
        run("join Admin op");
        // A scan is refused while the plugin is already enabled, and a missing or non-numeric time
        // is rejected.
        assertTrue(run("as Admin /redclock scan 1").contains("the plugin is already enabled"));
        assertTrue(run("as Admin /redclock scan x").contains("please enter a valid time"));
        assertTrue(run("as Admin /redclock scan").contains("please enter a valid time"));
        run("as Admin /redclock disable");
        assertTrue(run("as Admin /redclock scan 1").contains("scanner started!"));
        assertTrue(main().config.getEnabled());
        // A scan of one second stays silent for 19 ticks and ends on the 20th, disabling the
        // plugin again.
        assertEquals("", run("tick 19"));
        assertTrue(run("tick").contains("the scan has ended, the plugin is disabled again!"));
        assertFalse(main().config.getEnabled());
    }

    @Test
    public void updateCheckReportsANewerVersionAndNotifiesAdminsOncePerSession() throws Exception {
        start();
        run("join Admin op");
        paste("22.9");
        // The check result shows after one tick, and the admin notice appears exactly once.
        String update = run("as Admin /redclock update", "tick");
        assertEquals(update, 1, count(update, "There is a update available! /redclock update"));
        assertTrue(update, update.contains("Update found!\n[Admin] RedClockDetector You are running: 22.7\n[Admin] RedClockDetector Version found: 22.9"));
        assertTrue(update, update.contains("Changelog: \n[Admin] - faster\n[Admin] - fixes"));
        // No further notice comes in the same session; rejoining makes the next 1200 ticks bring
        // it again.
        assertEquals("", run("tick 1200"));
        run("quit Admin", "join Admin op");
        assertTrue(run("tick 1200").contains("There is a update available!"));
        // A lower published version reports no update.
        paste("22.6");
        assertTrue(run("as Admin /redclock update", "tick").contains("No updates found!"));
    }

    @Test
    public void configCommandSetsWhatConfigHandlerReads() throws Exception {
        start();
        run("join Admin op");
        assertTrue(run("as Admin /redclock config").contains("/redclock config <variable> <new value>"));
        assertTrue(run("as Admin /redclock config nearby_range").contains("The range for the [nearby] command"));
        run("as Admin /redclock config sensivity 1200", "as Admin /redclock config nearby_range 7", "as Admin /redclock config autobreak false");
        String show = run("as Admin /redclock config show");
        // The show output joins sensivity and nearby_range with no separator between them.
        assertTrue(show, show.contains("sensivity: 1200nearby_range: 7"));
        assertTrue(show, show.contains("autobreak: false"));
        // Number and true/false settings reject values of the wrong kind.
        assertTrue(run("as Admin /redclock config range x").contains("Please enter a number!"));
        assertTrue(run("as Admin /redclock config autodisable maybe").contains("Please enter true/false!"));
    }

    @Test
    public void silentStaffGetNoAlertsUntilTheyQuit() throws Exception {
        start();
        run("join Staff op");
        // Silent mode ends when the player quits. The reset on rejoin clears the earlier count, so
        // the next nine updates give warning 1 again.
        assertTrue(run("as Staff /redclock silent").contains("silent mode enabled"));
        assertEquals("", clock(9));
        run("quit Staff", "join Staff op", "as Staff /redclock redclockreset 0 64 0 world");
        assertTrue(clock(9).contains("warnings: 1"));
    }

    @Test
    public void ignoredClockIsNotScoredUntilUnignoredFromTheMenu() throws Exception {
        start();
        run("join Staff op");
        // The wire's spot is the one ignored, and that alone keeps the twenty updates below from
        // raising an alert.
        assertTrue(run("as Staff /redclock redclockignore 1 64 0 world").contains("this clock is now ignored!"));
        assertEquals("", clock(20));
        String menu = run("as Staff /redclock ignore");
        assertTrue(menu, menu.contains("slot 0: REDSTONE x1 'Clock 1:64:0:world'"));
        assertEquals("a click outside the window", "", run("click Staff -999"));
        // Clicking the entry closes the menu and removes it from the ignored clocks, so the same
        // clock warns again.
        assertTrue(run("click Staff 0").contains("inventory closed\n[Staff] RedClockDetector this clock is no longer ignored!"));
        assertTrue(main().ignoreManager.getIgnoredClocks().isEmpty());
        assertTrue(clock(9).contains("warnings: 1"));
    }

    @Test
    public void clockActionsFromTheAlertLinks() throws Exception {
        start();
        // Far moves to x=100 to fall outside the nearby range, while Near stays where it joined.
        run("join Staff op", "join Far op", "join Near", "as Far /redclock redclocktp 100 64 0 world");
        clock(9);
        assertTrue(run("as Staff /redclock redclocktp 0 64 0 world").contains("[Staff] teleported to 0.0 64.0 0.0 world"));
        assertTrue(run("as Staff /redclock redclockcoords 0 64 0 world").contains("X: 0.0 Y: 64.0 Z: 0.0 WORLD: world"));
        String nearby = run("as Staff /redclock redclocknearby 0 64 0 world");
        assertTrue(nearby, nearby.contains("link '- Near' runs /redclock redclocktpplayer Near"));
        assertFalse(nearby, nearby.contains("Far"));
        assertTrue(run("as Staff /redclock redclocktpplayer Far").contains("[Staff] teleported to 100.0 64.0 0.0 world"));
        assertTrue(run("as Staff /redclock redclockreset 0 64 0 world").contains("the clock has been reset!"));
        assertTrue(main().detector.triggerCount.isEmpty());
        // The clock is removed by the command and restored after 25 ticks.
        assertTrue(run("as Staff /redclock redclockdisable 0 64 0 world", "block 0 64 0").contains("AIR"));
        assertTrue(run("tick 25", "block 0 64 0").contains("DIODE_BLOCK_OFF"));
        // Near has no permissions, so the destroy is refused and the repeater stays; Staff's
        // destroy leaves the default sign.
        assertTrue(run("as Near /redclock redclockdestroy 0 64 0 world", "block 0 64 0").contains("DIODE_BLOCK_OFF"));
        assertTrue(run("as Staff /redclock redclockdestroy 0 64 0 world", "block 0 64 0").contains("SIGN_POST [RedClockDetector, , please dont use, redstone clocks]"));
        assertEquals("", run("as Near /redclock redclockcoords 0 64 0 world"));
    }

    @Test
    public void clockMenuShowsPermittedButtonsAndRunsTheClickedAction() throws Exception {
        start();
        run("join Staff redclock.gui redclock.coordinates", "join Player");
        // Staff holds just gui and coordinates, so only the coordinates and info slots appear.
        String menu = run("as Staff /redclock gui 3 64 -2 world");
        assertTrue(menu, menu.contains("slot 19: MAP x1 'Coordinates'"));
        assertTrue(menu, menu.contains("slot 32: PAPER x1 'Info' (x: 3 / y: 64 / z: -2 / world: world)"));
        assertEquals(menu, 2, count(menu, "slot"));
        assertTrue(run("click Staff 19").contains("X: 3.0 Y: 64.0 Z: -2.0 WORLD: world"));
        // A player without the gui permission gets no output.
        assertEquals("", run("as Player /redclock gui 3 64 -2 world"));
    }
}
