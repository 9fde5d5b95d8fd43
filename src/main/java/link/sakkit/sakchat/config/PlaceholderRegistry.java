/*
 * Maps placeholder names to suppliers that read live client, player, world, server and JVM state
 * and return it as text. The static block fills the shared map once, when the class is first
 * loaded. Each lookup then runs its supplier anew, so values reflect the moment of use. Suppliers
 * that need a player, level or server entry check for it and return a fixed fallback such as
 * "null", "0", "0 0 0", "false" or "singleplayer".
 */
package link.sakkit.sakchat.config;

import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;

public class PlaceholderRegistry {
    /**
     * Captured once, at class load; the suppliers read mc.player, mc.level and the options through
     * it at call time, so a later world change is seen.
     */
    private static final Minecraft mc = Minecraft.getInstance();
    /**
     * A public, mutable HashMap keyed by bare names; dotted names such as xp.level are plain keys,
     * not nested lookups.
     */
    public static final Map<String, Supplier<String>> PLACEHOLDERS = new HashMap<>();

    static {
        // Player identity & health
        PLACEHOLDERS.put("player_name", () -> mc.player != null ? mc.player.getName().getString() : "null");
        PLACEHOLDERS.put("uuid", () -> mc.player != null ? mc.player.getUUID().toString() : "null");
        PLACEHOLDERS.put("health", () -> mc.player != null ? String.valueOf(mc.player.getHealth()) : "0");
        // Health halved as a float and not rounded, e.g. 20.0 health gives "10.0" and 7.0 gives
        // "3.5".
        PLACEHOLDERS.put("hearts", () -> mc.player != null ? String.valueOf(mc.player.getHealth() / 2) : "0");
        PLACEHOLDERS.put("max_health", () -> mc.player != null ? String.valueOf(mc.player.getMaxHealth()) : "0");
        PLACEHOLDERS.put("hunger", () -> mc.player != null ? String.valueOf(mc.player.getFoodData().getFoodLevel()) : "0");
        PLACEHOLDERS.put("saturation", () -> mc.player != null ? String.valueOf(mc.player.getFoodData().getSaturationLevel()) : "0");
        PLACEHOLDERS.put("armor", () -> mc.player != null ? String.valueOf(mc.player.getArmorValue()) : "0");
        PLACEHOLDERS.put("air", () -> mc.player != null ? String.valueOf(mc.player.getAirSupply()) : "0");

        // Experience & gamemode
        PLACEHOLDERS.put("xp.level", () -> mc.player != null ? String.valueOf(mc.player.experienceLevel) : "0");
        PLACEHOLDERS.put("xp.progress", () -> mc.player != null ? String.valueOf(mc.player.experienceProgress) : "0");
        PLACEHOLDERS.put("gamemode", () -> mc.player != null ? mc.player.gameMode().getName() : "null");

        // Coordinates & orientation
        PLACEHOLDERS.put("x", () -> mc.player != null ? String.valueOf((int)mc.player.getX()) : "0");
        PLACEHOLDERS.put("y", () -> mc.player != null ? String.valueOf((int)mc.player.getY()) : "0");
        PLACEHOLDERS.put("z", () -> mc.player != null ? String.valueOf((int)mc.player.getZ()) : "0");
        PLACEHOLDERS.put("xyz", () -> {
            if (mc.player == null) return "0 0 0";
            // As with x, y and z, the int casts truncate toward zero rather than flooring; e.g.
            // position (-3.7, 64.0, 12.9) gives "-3 64 12", not "-4 64 12".
            int x = (int)mc.player.getX();
            int y = (int)mc.player.getY();
            int z = (int)mc.player.getZ();
            return x + " " + y + " " + z;
        });
        PLACEHOLDERS.put("yaw", () -> mc.player != null ? String.valueOf(mc.player.getYRot()) : "0");
        PLACEHOLDERS.put("pitch", () -> mc.player != null ? String.valueOf(mc.player.getXRot()) : "0");
        // The length of the movement vector, formatted to two decimals with the default locale, so
        // the decimal separator can be a comma.
        PLACEHOLDERS.put("speed", () -> mc.player != null ? String.format("%.2f", mc.player.getDeltaMovement().length()) : "0");
        PLACEHOLDERS.put("direction", () -> mc.player != null ? mc.player.getDirection().getName() : "null");

        // World & environment
        PLACEHOLDERS.put("world", () -> mc.level != null ? mc.level.dimension().toString() : "null");
        // Prints the registry key of the biome at the player's block position; get() requires that
        // the biome holder carries a key.
        PLACEHOLDERS.put("biome", () -> {
            if (mc.level == null || mc.player == null) return "null";
            return mc.level.getBiome(mc.player.blockPosition()).unwrapKey().get().toString();
        });
        PLACEHOLDERS.put("light", () -> {
            if (mc.level == null || mc.player == null) return "0";
            return String.valueOf(mc.level.getMaxLocalRawBrightness(mc.player.blockPosition()));
        });
        // The local clock time of the client machine in ISO form, e.g. 14:05:09.123; fractional
        // seconds appear only when they are non-zero.
        PLACEHOLDERS.put("time", () -> LocalTime.now().toString());

        // Server & connection
        PLACEHOLDERS.put("server_ip", () -> mc.getCurrentServer() != null ? mc.getCurrentServer().ip : "singleplayer");
        PLACEHOLDERS.put("server_name", () -> mc.getCurrentServer() != null ? mc.getCurrentServer().name : "singleplayer");
        // Latency from the player's tab list entry; "0" when there is no player or entry.
        PLACEHOLDERS.put("ping", () -> {
            if (mc.player == null) return "0";
            PlayerInfo info = mc.player.connection.getPlayerInfo(mc.player.getUUID());
            return info != null ? String.valueOf(info.getLatency()) : "0";
        });

        // Client info
        PLACEHOLDERS.put("fps", () -> String.valueOf(mc.getFps()));
        // Both read the client's own option values at call time.
        PLACEHOLDERS.put("vsync", () -> String.valueOf(mc.options.enableVsync().get()));
        PLACEHOLDERS.put("render_distance", () -> String.valueOf(mc.options.renderDistance().get()));

        // Player states
        PLACEHOLDERS.put("is.sneaking", () -> mc.player != null && mc.player.isShiftKeyDown() ? "true" : "false");
        PLACEHOLDERS.put("is.sprinting", () -> mc.player != null && mc.player.isSprinting() ? "true" : "false");
        // Each ability check needs both the player and its abilities object; any missing step or
        // false flag yields "false".
        PLACEHOLDERS.put("is.flying", () -> mc.player != null && mc.player.getAbilities() != null && mc.player.getAbilities().flying ? "true" : "false");
        PLACEHOLDERS.put("is.invulnerable", () -> mc.player != null && mc.player.getAbilities() != null && mc.player.getAbilities().invulnerable ? "true" : "false");
        PLACEHOLDERS.put("is.swimming", () -> mc.player != null && mc.player.isSwimming() ? "true" : "false");
        PLACEHOLDERS.put("is.in_water", () -> mc.player != null && mc.player.isInWater() ? "true" : "false");
        PLACEHOLDERS.put("is.in_lava", () -> mc.player != null && mc.player.isInLava() ? "true" : "false");

        // Inventory
        PLACEHOLDERS.put("item.main", () -> mc.player != null ? mc.player.getMainHandItem().getDisplayName().getString() : "null");
        PLACEHOLDERS.put("item.off", () -> mc.player != null ? mc.player.getOffhandItem().getDisplayName().getString() : "null");
        PLACEHOLDERS.put("item.count", () -> mc.player != null ? String.valueOf(mc.player.getMainHandItem().getCount()) : "0");

        // System
        PLACEHOLDERS.put("os_name", () -> System.getProperty("os.name"));
        PLACEHOLDERS.put("java_version", () -> System.getProperty("java.version"));
        PLACEHOLDERS.put("ram_used", () -> {
            // Heap in use is total minus free, integer-divided by 1048576 bytes per MiB; e.g.
            // 536870912 bytes gives "512MB", and any remainder is dropped.
            long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            return (used / 1048576) + "MB";
        });
    }
}
