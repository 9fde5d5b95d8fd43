/*
 * Records chat lines to per-day files under the game directory and reads them back as styled
 * components. saveChatLine first picks a folder for the current server or world through
 * resolveContextFolder, which tries a chain of sources ending in a persisted id. It then appends
 * each line both as plain text and as one serialized component per JSONL line. loadChatComponents
 * parses such a JSONL file back into one component, with one entry per line. Both need a loaded
 * client level, because its registry access drives component serialization and parsing.
 */
package link.sakkit.sakchat.helpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import link.sakkit.sakchat.config.ConfigManager;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.storage.WorldData;

public class ChatLogger {

    /**
     * Returns a path relative to the records folder, such as realms/<name>, multiplayer/<id> or
     * singleplayer/<name>. Each source is tried in turn, and anything thrown just moves on to the
     * next one, so the method never throws and its last branch always returns a value.
     */
    private static String resolveContextFolder(Minecraft client) {
        // Multiplayer
        try {
            ServerData data = client.getCurrentServer();
            if (data != null) {
                // Realms are keyed by the server entry's name, not by its address.
                if (data.isRealm()) return "realms/" + sanitize(data.name);
                // Colons and dots become underscores before sanitizing, so address a.b:25565 gives
                // multiplayer/a_b_25565.
                String id = data.ip.replace(":", "_").replace(".", "_");
                return "multiplayer/" + sanitize(id);
            }
        } catch (Throwable ignored) {}

        // Singleplayer - try integrated server
        try {
            // Called directly: the game's method names are remapped at run time, so a lookup by
            // name would find nothing. Without an integrated server the next source is tried.
            IntegratedServer integrated = client.getSingleplayerServer();
            if (integrated != null) {
                // try to get level name from server world data
                try {
                    WorldData worldData = integrated.getWorldData();
                    if (worldData != null) {
                        String name = worldData.getLevelName();
                        if (name != null && !name.isEmpty()) return "singleplayer/" + sanitize(name);
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        // If singleplayer, try to access level's level name via client.level (generic)
        try {
            // Reflective route: first a public getLevelData method, and if that lookup or call
            // throws, a field named levelData declared on the level's own class.
            Object levelData = null;
            try {
                Method m = client.level.getClass().getMethod("getLevelData");
                levelData = m.invoke(client.level);
            } catch (Throwable t) {
                // maybe field
                try {
                    Field f = client.level.getClass().getDeclaredField("levelData");
                    f.setAccessible(true);
                    levelData = f.get(client.level);
                } catch (Throwable ignored) {}
            }
            if (levelData != null) {
                // The first of these names that yields a String wins.
                String name = tryReadStringFieldOrMethod(levelData, "getLevelName", "levelName", "getName", "name", "getDisplayName", "displayName");
                if (name != null && !name.isEmpty()) return "singleplayer/" + sanitize(name);
            }
        } catch (Throwable ignored) {}

        // fallback: use level seed + dimension
        try {
            Long seed = null;
            try {
                Method m = client.level.getClass().getMethod("getSeed");
                Object s = m.invoke(client.level);
                if (s instanceof Long) seed = (Long) s;
            } catch (Throwable t) {
                try {
                    Field f = client.level.getClass().getDeclaredField("seed");
                    f.setAccessible(true);
                    Object s = f.get(client.level);
                    if (s instanceof Long) seed = (Long) s;
                } catch (Throwable ignored) {}
            }
            if (seed != null) {
                String dim = safeDimensionString(client);
                // The unsigned conversion keeps negative seeds free of a minus sign, so seed -1
                // becomes 18446744073709551615.
                String id = "singleplayer_seed_" + Long.toUnsignedString(seed) + "_" + dim;
                return "singleplayer/" + sanitize(id);
            }
        } catch (Throwable ignored) {}

        // last resort: stable random id persisted in gameDir/sakchat/records/singleplayer_id.txt
        try {
            // Reached when no name or seed could be read. The id file keeps the folder name the
            // same across calls and sessions for every world that ends up here.
            Path base = FabricLoader.getInstance().getGameDir().resolve("sakchat").resolve("records");
            Files.createDirectories(base);
            Path marker = base.resolve("singleplayer_id.txt");
            if (Files.exists(marker)) {
                String existing = Files.readString(marker).trim();
                // A blank marker file is kept as it is, and lines then go to the bare singleplayer
                // folder.
                if (!existing.isEmpty()) return "singleplayer/" + sanitize(existing);
                else return "singleplayer";
            } else {
                String generated = "singleplayer_" + stableRandomId();
                // The generated id is written before it is used, so later calls take the exists
                // branch and read it back.
                Files.writeString(marker, generated, StandardOpenOption.CREATE);
                return "singleplayer/" + sanitize(generated);
            }
        } catch (Throwable ignored) {
            return "singleplayer";
        }
    }

    /**
     * Tries each name first as a public no-argument method, then as a field declared on the
     * object's exact class. Non-String results and any lookup failure move on to the next name,
     * and null means that none matched.
     */
    private static String tryReadStringFieldOrMethod(Object obj, String... names) {
        for (String n : names) {
            // try method
            try {
                Method m = obj.getClass().getMethod(n);
                Object r = m.invoke(obj);
                if (r instanceof String s) return s;
            } catch (Throwable ignored) {}
            // try field
            try {
                Field f = obj.getClass().getDeclaredField(n);
                f.setAccessible(true);
                Object r = f.get(obj);
                if (r instanceof String s) return s;
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Falls back to overworld when no dimension method exists or when it returns null. Only colons
     * are replaced here; sanitize handles the remaining characters.
     */
    private static String safeDimensionString(Minecraft client) {
        try {
            Object dim = null;
            try {
                Method m = client.level.getClass().getMethod("dimension");
                dim = m.invoke(client.level);
            } catch (Throwable t) {
                try {
                    Method m2 = client.level.getClass().getMethod("getDimension");
                    dim = m2.invoke(client.level);
                } catch (Throwable ignored) {}
            }
            if (dim == null) return "overworld";
            return dim.toString().replace(":", "_");
        } catch (Throwable t) {
            return "overworld";
        }
    }

    /**
     * Hashes the current time in milliseconds with SHA-1 and keeps the first 6 bytes as 12
     * lowercase hex characters. If SHA-1 is unavailable, the raw millisecond count in hex is used
     * instead.
     */
    private static String stableRandomId() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            long t = System.currentTimeMillis();
            md.update(Long.toString(t).getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6 && i < digest.length; ++i) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Long.toHexString(System.currentTimeMillis());
        }
    }

    /**
     * Lowercases with the root locale so the result does not depend on the system language, then
     * maps every character outside a-z, 0-9, dot, underscore and hyphen to an underscore. For
     * example, ' My World! ' becomes my_world_, and null gives unknown.
     */
    private static String sanitize(String input) {
        if (input == null) return "unknown";
        String s = input.trim().toLowerCase(Locale.ROOT);
        return s.replaceAll("[^a-z0-9._-]", "_");
    }

    /**
     * Does nothing while no level is loaded. Otherwise it appends the line to <date>.txt and
     * <date>.jsonl in the context folder, with the file work done inside the task handed to
     * AsyncTasksWorker.runAsync.
     */
    public static void saveChatLine(Component line) {
        Minecraft client = Minecraft.getInstance();

        if (client.level == null) return;

        String contextFolder = resolveContextFolder(client);

        // The folder, date and registry access are fixed on the calling thread, while the level
        // is loaded. The time-of-day stamp is taken later, when the task runs.
        String date = LocalDate.now().toString();
        RegistryOps<JsonElement> serializationContext = client.level.registryAccess()
                .createSerializationContext(JsonOps.INSTANCE);

        AsyncTasksWorker.runAsync(() -> {
            try {
                LocalTime time = LocalTime.now();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
                String formattedTime = "[" + time.format(formatter) + "] ";

                Path folder = FabricLoader.getInstance().getGameDir().resolve("sakchat").resolve("records").resolve(contextFolder);
                Path txtFile = folder.resolve(date + ".txt");
                Path jsonFile = folder.resolve(date + ".jsonl");

                // The JSON record keeps the timestamp as an italic gold prefix component, while
                // the text file gets the same stamp as plain text followed by the line's plain
                // string.
                Component newLine = Component.literal("")
                        .append(Component.literal(formattedTime).withStyle(ChatFormatting.ITALIC, ChatFormatting.GOLD))
                        .append(line);

                JsonElement jsonElement = ComponentSerialization.CODEC.encodeStart(serializationContext, newLine).getOrThrow(err -> new RuntimeException("Error: " + err));

                // Directories are created before both appends. CREATE with APPEND adds to an
                // existing day file or starts a new one.
                Files.createDirectories(folder);
                Files.writeString(txtFile, formattedTime + line.getString() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                Files.writeString(jsonFile, jsonElement + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (Exception e) {
                ConfigManager.LOGGER.error("[SAKChat] Failed to save chat line!", e);
                // Failures are logged, then rethrown wrapped from inside the task.
                throw new RuntimeException(e);
            }
        });
    }

    public static Component loadChatComponents(Path jsonPath) {
        MutableComponent text = Component.empty();
        Minecraft client = Minecraft.getInstance();

        try {
            if (!Files.exists(jsonPath))
                return Component.literal(jsonPath.getFileName().toString() + " ").append(Component.translatable("sakchat.notFound")).withStyle(ChatFormatting.RED);

            if (client.level == null) return Component.translatable("sakchat.command.failed");

            RegistryOps<JsonElement> serializationContext = client.level.registryAccess()
                    .createSerializationContext(JsonOps.INSTANCE);

            List<String> jsonList = Files.readAllLines(jsonPath);

            for (int i = 0; i < jsonList.size(); i++) {
                String json = jsonList.get(i).trim();
                // Blank lines are skipped, but a single malformed line sends the whole load to the
                // catch.
                if (json.isBlank()) continue;

                JsonElement jsonElement = JsonParser.parseString(json);

                Component line = ComponentSerialization.CODEC.parse(serializationContext, jsonElement).getOrThrow(err -> new RuntimeException("Error: " + err));

                text.append(line);

                if (i < jsonList.size() - 1) text.append("\n");
            }

            return text;
        } catch (Exception e) {
            ConfigManager.LOGGER.warn("[SAKChat] Failed to read chat components from JSON!", e);
            return Component.translatable("sakchat.command.failed").withStyle(ChatFormatting.RED);
        }
    }
}
