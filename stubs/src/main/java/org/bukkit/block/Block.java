/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A view of one spot of a world: equal to every other Block of the same world and x, y, z. */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private String key() { return x + "," + y + "," + z; }

    public Material getType() { return world.types.getOrDefault(key(), Material.AIR); }

    /** A new type drops what the old block held, such as a sign's lines. */
    public void setType(Material type) {
        world.signLines.remove(key());
        if (type == Material.AIR) world.types.remove(key());
        else world.types.put(key(), type);
    }

    public String[] getSignLines() { return world.signLines.get(key()); }
    public void setSignLines(String[] lines) { world.signLines.put(key(), lines.clone()); }

    /** A snapshot of this block: a Sign for a sign, a Hopper for a hopper. */
    public BlockState getState() {
        switch (getType()) {
            case SIGN_POST: return new Sign(this);
            case HOPPER: return new Hopper(this);
            default: return new BlockState(this);
        }
    }

    public Location getLocation() { return new Location(world, x, y, z); }
    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) return false;
        Block b = (Block) o;
        return world == b.world && x == b.x && y == b.y && z == b.z;
    }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
}
