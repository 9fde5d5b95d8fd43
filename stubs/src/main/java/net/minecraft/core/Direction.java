// Stand-in for the game's facing direction.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    SOUTH, WEST, NORTH, EAST;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The horizontal facing of a yaw in degrees, as the game measures it (0 = south). */
    public static Direction fromYRot(double yaw) {
        return values()[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)];
    }
}
