// Stand-in for a tab-list entry.
package net.minecraft.client.multiplayer;

public record PlayerInfo(java.util.UUID profileId, int getLatency) {
}
