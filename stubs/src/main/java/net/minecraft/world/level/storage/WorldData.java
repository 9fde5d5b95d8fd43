// Stand-in for a saved world's data: its name as shown in the world list.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
