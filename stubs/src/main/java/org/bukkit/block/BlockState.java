/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.block;

import org.bukkit.Material;

/** The type a block had when the snapshot was taken. */
public class BlockState {
    private final Block block;
    private final Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Block getBlock() { return block; }

    public boolean update() { return update(false); }

    /** Writes the snapshot back; unless forced, only while the block still has the snapshot's type. */
    public boolean update(boolean force) {
        if (!force && block.getType() != type) return false;
        block.setType(type);
        return true;
    }
}
