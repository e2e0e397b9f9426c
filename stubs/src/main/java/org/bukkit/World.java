/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

/** Holds the blocks that are not air, and the lines of its signs, by "x,y,z". */
public class World {
    private final String name;
    public final Map<String, Material> types = new HashMap<>();
    public final Map<String, String[]> signLines = new HashMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers())
            if (p.getWorld() == this) list.add(p);
        return list;
    }
}
