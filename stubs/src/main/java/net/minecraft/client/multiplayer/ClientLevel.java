// Stand-in for the client's level: dimension, biome, light and the registry access.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ClientLevel {
    private final RegistryAccess registryAccess = new RegistryAccess();
    public ResourceKey<ClientLevel> dimension = new ResourceKey<>(new Identifier("minecraft", "dimension"), new Identifier("minecraft", "overworld"));
    public long dayTime = 1000;

    public ResourceKey<ClientLevel> dimension() {
        return dimension;
    }

    /** Plains at and above sea level, ocean below it. */
    public Holder<Object> getBiome(BlockPos pos) {
        String biome = pos.y() >= 63 ? "plains" : "ocean";
        return new Holder<>(new ResourceKey<>(new Identifier("minecraft", "worldgen/biome"), new Identifier("minecraft", biome)), biome);
    }

    /** Sky light by time of day above ground, darkness below it. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        if (pos.y() < 50) return 0;
        long time = dayTime % 24000;
        return time < 12000 ? 15 : 4;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
