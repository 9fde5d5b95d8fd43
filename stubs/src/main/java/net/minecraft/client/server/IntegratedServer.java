// Stand-in for the server built into the client for a singleplayer world. The stand-in client only
// joins a multiplayer server, so none is ever running.
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public abstract class IntegratedServer {
    public abstract WorldData getWorldData();
}
