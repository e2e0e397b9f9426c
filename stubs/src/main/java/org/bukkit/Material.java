/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit;

public enum Material {
    AIR, REDSTONE_WIRE, DIODE_BLOCK_ON, DIODE_BLOCK_OFF, SIGN_POST, INK_SACK, REDSTONE, BOAT,
    REDSTONE_TORCH_ON, TNT, MAP, BARRIER, COMPASS, PAPER, HOPPER, CHEST, RAILS
}
