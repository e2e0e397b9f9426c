/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    public Sign(Block block) {
        super(block);
        String[] stored = block.getSignLines();
        lines = stored == null ? new String[] {"", "", "", ""} : stored.clone();
    }

    public void setLine(int index, String line) { lines[index] = line; }

    @Override
    public boolean update(boolean force) {
        if (!super.update(force)) return false;
        getBlock().setSignLines(lines);
        return true;
    }
}
