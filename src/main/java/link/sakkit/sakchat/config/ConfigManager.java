/*
 * Loads, saves and shares the mod's settings: three JSON files in the mod's config folder fill the
 * static configs holder, from which triggers are compiled into regex patterns. loadConfig creates
 * the folder, then reads triggers, settings and shortcuts on a worker and compiles triggers last.
 * A missing file is first written from the in-memory values, and an unreadable one falls back to
 * defaults. saveConfig writes all three files and then reloads them. The class also holds the
 * logger, a debug-only log helper, fixed anti-leak regex rules and an HTTP version check that
 * posts an in-game chat notice.
 */
package link.sakkit.sakchat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import link.sakkit.sakchat.helpers.AsyncTasksWorker;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigManager {
    public static final String MOD_ID = "sakchat";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A sakchat folder inside the loader's config directory, holding the three files below;
     * loadConfig creates it when absent.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
    private static final File TRIGGER_FILE = CONFIG_PATH.resolve("triggers.json").toFile();
    private static final File CONFIG_FILE = CONFIG_PATH.resolve("config.json").toFile();
    private static final File SHORTCUTS_FILE = CONFIG_PATH.resolve("shortcuts.json").toFile();

    /**
     * Read once, at class load: the sakchat.updateUrl system property, when set, overrides the
     * built-in address.
     */
    public static final String UPDATE_URL = System.getProperty("sakchat.updateUrl", "https://sakchat-updates.example/version.json");
    /**
     * The version string from the loader's metadata for this mod id, or a fixed fallback when no
     * container matches; checkUpdates compares it by exact string equality.
     */
    public static final String CURRENT_VERSION = FabricLoader.getInstance()
            .getModContainer(MOD_ID)
            .map(container -> container.getMetadata().getVersion().getFriendlyString())
            .orElse("0.0.0-UNKNOWN");
    /**
     * A shared holder read by the rest of the mod; loadConfig's task assigns new field values one
     * by one, so readers keep seeing the old values until each assignment runs.
     */
    public static SakChatConfig configs = new SakChatConfig();

    public static void loadConfig() {
        // The folder is created here, before the task starts, so the save calls made for missing
        // files have somewhere to write.
        if (!CONFIG_PATH.toFile().exists()) CONFIG_PATH.toFile().mkdirs();
        // The reads run off the calling thread, so loadConfig returns before configs is updated;
        // compileTriggers comes last because it reads the triggers list just assigned.
        AsyncTasksWorker.runAsync(() -> {
            configs.triggers = loadTriggers();
            configs.config = loadConfigFile();
            configs.shortcuts = loadShortcuts();
            configs.compiledTriggers = compileTriggers();
        });
    }

    /**
     * Blocking HTTP request, so callers run it off the client thread; connect and read are each
     * capped at 2000 ms. Every failure, including a malformed or incomplete JSON entry, is logged
     * and ends the check without a chat message.
     */
    public static void checkUpdates() {
        ConfigManager.debugLog("Current mod version: " + CURRENT_VERSION);
        HttpURLConnection conn = null;
        Minecraft client = Minecraft.getInstance();

        try {
            // The part after '+' in the mod version names a game-version target; e.g.
            // "1.2.0+1.21.11" gives mcMarker "+1.21.11". Without a '+' it stays null and only case
            // 2 can match.
            String mcMarker = null;
            if (CURRENT_VERSION.contains("+")) {
                mcMarker = "+" + CURRENT_VERSION.split("\\+")[1];
            }

            String currentMinecraftVersion = client.getLaunchedVersion();
            URL url = URI.create(UPDATE_URL).toURL();
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);

            // Any status other than 200 ends the check silently. Every entry visited needs an mc
            // string, and the matching one also needs version and note, or the exception path ends
            // the check.
            if (conn.getResponseCode() == 200) {
                // InputStreamReader without a charset decodes using the platform default.
                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
                    JsonArray jsonArray = JsonParser.parseReader(reader).getAsJsonArray();
                    String latestVersion = null;
                    String message = "";

                    // Entries are scanned in order and the first match wins, so more specific
                    // entries must come before broader ones.
                    for (JsonElement element : jsonArray) {
                        JsonObject updateEntry = element.getAsJsonObject();
                        String mcTarget = updateEntry.get("mc").getAsString();

                        // CASE 1: Specific Marker Match (e.g., "+1.21.11")
                        if (mcTarget.equals(mcMarker)) {
                            // Exact match with the marker, e.g. mc "+1.21.11"; a null mcMarker
                            // never equals a string, so this case is skipped when there is no
                            // marker.
                            latestVersion = updateEntry.get("version").getAsString();
                            message = updateEntry.get("note").getAsString();
                            break;
                        }
                        // CASE 2: Minecraft Version Match (e.g., mcTarget "1.21" vs currentMC "1.21.11")
                        else if (mcMarker == null && (currentMinecraftVersion.contains(mcTarget.replace("+", "")) || currentMinecraftVersion.equals(mcTarget))) {
                            // With no marker and the game on "1.21.11", an entry with mc "1.21" or
                            // "+1.21" matches, because '+' is stripped and contains is a substring
                            // test; "1.2" would match too.
                            latestVersion = updateEntry.get("version").getAsString();
                            message = updateEntry.get("note").getAsString();
                            break;
                        }
                    }

                    // Any difference counts as an update, since the strings are compared, not
                    // ordered; a null latestVersion means no entry matched.
                    if (latestVersion != null && !CURRENT_VERSION.equals(latestVersion)) {
                        String finalLatestVersion = latestVersion;
                        String finalMessage = message;

                        // The chat message is built and sent on the client thread; if no player
                        // exists by then, nothing is shown, though the log line below is still
                        // written.
                        client.execute(() -> {
                            if (client.player != null) {
                                client.player.sendSystemMessage(Component.literal("")
                                        .append(Component.translatable("sakchat.sakchat").withStyle(ChatFormatting.BOLD, ChatFormatting.DARK_AQUA))
                                        .append(Component.literal(" - "))
                                        .append(Component.translatable("sakchat.command.check.available", finalLatestVersion, finalMessage,
                                            Component.literal("Modrinth").withStyle(ChatFormatting.BOLD).withStyle(style -> style.withClickEvent(new ClickEvent.OpenUrl(URI.create("https://modrinth.com/mod/sakchat")))),
                                            Component.literal("CurseForge").withStyle(style -> style.withClickEvent(new ClickEvent.OpenUrl(URI.create("https://www.curseforge.com/minecraft/mc-mods/sakchat")))))
                                        .withStyle(ChatFormatting.GREEN)));
                            }
                        });
                        LOGGER.info("[SakChat] A new update is available! Current: {}, Latest: {}", CURRENT_VERSION, latestVersion);
                    } else {
                        ConfigManager.debugLog("No updates found or mod is up to date.");
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("[SakChat] Failed to check for updates: ", e);
        } finally {
            // Runs on every path once a connection has been opened, exceptions included.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * A missing file is created from the current configs.triggers and an empty list is returned.
     * An empty file makes Gson return null, which also gives an empty list. Any read or parse
     * error is logged and yields an empty list; this includes a null element in the array, which
     * List.of rejects. The ArrayList copy gives callers a mutable list.
     */
    private static List<TriggerEntry> loadTriggers() {
        if (!TRIGGER_FILE.exists()) {
            ConfigManager.debugLog("No triggers.json found, creating a default one.");
            ConfigManager.saveTriggers();
            return new ArrayList<>();
        }
        try (FileReader reader = new FileReader(TRIGGER_FILE)) {
            TriggerEntry[] loaded = GSON.fromJson(reader, TriggerEntry[].class);
            ConfigManager.debugLog("Successfully loaded triggers.json");
            return loaded != null ? new ArrayList<>(List.of(loaded)) : new ArrayList<>();
        } catch (Exception e) {
            LOGGER.error("Failed to load triggers.json", e);
            return new ArrayList<>();
        }
    }

    /**
     * Same missing, empty and failing cases as loadTriggers, with a fresh ConfigEntry in place of
     * the empty list.
     */
    private static ConfigEntry loadConfigFile() {
        if (!CONFIG_FILE.exists()) {
            ConfigManager.debugLog("No config.json found, creating a default one.");
            ConfigManager.saveConfigFile();
            return new ConfigEntry();
        }
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            ConfigEntry loaded = GSON.fromJson(reader, ConfigEntry.class);
            ConfigManager.debugLog("Successfully loaded config.json");
            return loaded != null ? loaded : new ConfigEntry();
        } catch (Exception e) {
            LOGGER.error("Failed to load config.json", e);
            return new ConfigEntry();
        }
    }

    /**
     * Same missing, empty and failing cases as loadTriggers, applied to shortcuts.
     */
    private static List<ShortcutsEntry> loadShortcuts() {
        if (!SHORTCUTS_FILE.exists()) {
            ConfigManager.debugLog("No shortcuts.json found, creating a default one.");
            ConfigManager.saveShortcuts();
            return new ArrayList<>();
        }
        try (FileReader reader = new FileReader(SHORTCUTS_FILE)) {
            ShortcutsEntry[] loaded = GSON.fromJson(reader, ShortcutsEntry[].class);
            ConfigManager.debugLog("Successfully loaded shortcuts.json");
            return loaded != null ? new ArrayList<>(List.of(loaded)) : new ArrayList<>();
        } catch (Exception e) {
            LOGGER.error("Failed to load shortcuts.json", e);
            return new ArrayList<>();
        }
    }

    /**
     * Builds one pattern per trigger id from configs.triggers. Non-regex patterns are quoted so
     * their characters match as typed, and caseSensitive false adds CASE_INSENSITIVE. Null or
     * empty patterns are skipped. A regex that fails to compile is also skipped and is noted only
     * in debug mode. A repeated id keeps the pattern of the last trigger with that id.
     */
    public static Map<String, Pattern> compileTriggers() {
        Map<String, Pattern> compiledTriggers = new HashMap<>();
        for (TriggerEntry trigger : configs.triggers) {
            if (trigger.pattern == null || trigger.pattern.isEmpty()) continue;
            try {
                int flags = trigger.caseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
                Pattern p;
                if (trigger.regex) p = Pattern.compile(trigger.pattern, flags);
                else p = Pattern.compile(Pattern.quote(trigger.pattern), flags);
                compiledTriggers.put(trigger.id, p);
            } catch (Exception e) {
                ConfigManager.debugLog("Regex Error compiling trigger " + trigger.id);
            }
        }
        return compiledTriggers;
    }

    /**
     * Logs at info level only when debugMode is set in the loaded settings; otherwise the message
     * is dropped.
     */
    public static void debugLog(String message) {
        if (configs != null && configs.config.debugMode) ConfigManager.LOGGER.info("[SAKChat] {}", message);
    }

    /**
     * processIncoming applies these in list order, each to the text left by the rules before it.
     * It uses only each pattern's source text, recompiled with CASE_INSENSITIVE, so flags set on
     * these Pattern objects are not carried over, while inline flags such as (?i) are. The
     * coordinates rule needs three numbers separated by commas or whitespace, each with an
     * optional x:, y: or z: prefix.
     */
    public static final List<Map.Entry<Pattern, String>> ANTI_LEAK_RULES = List.of(
        // 1. Email Addresses
        Map.entry(Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}"),
            "[Email]"),

        // 2. Phone Numbers
        // Matches: 123-1234567
        Map.entry(Pattern.compile("\\d{3}-\\d{6,7}"),
            "[Phone]"),

        // 3. IPv4 (Network)
        // Matches: 192.168.1.1
        Map.entry(Pattern.compile("\\b(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b"),
            "[IPv4]"),

        // 4. IPv6 (Network)
        // Matches: 2001:0db8:85a3:0000:0000:8a2e:0370:7334
        Map.entry(Pattern.compile("\\b(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}\\b"),
            "[IPv6]"),

        // 5. Coordinates
        // Matches: 100, 64, 200 | 100 64 200 | x:100 y:64 z:200
        Map.entry(Pattern.compile(
            "(?i)(?:[xyz]:\\s*)?-?\\d+(?:[.,]\\d+)?" +
            "(?:\\s*,\\s*|\\s+)" +
            "(?:[xyz]:\\s*)?-?\\d+(?:[.,]\\d+)?" +
            "(?:\\s*,\\s*|\\s+)" +
            "(?:[xyz]:\\s*)?-?\\d+(?:[.,]\\d+)?"),
            "[Cords]")
    );

    /**
     * Writes all three files, then calls loadConfig, which schedules a further task that rereads
     * them and recompiles triggers; the writes come first so the reload reads what was just saved.
     */
    public static void saveConfig() {
        AsyncTasksWorker.runAsync(() -> {
            saveTriggers();
            saveConfigFile();
            saveShortcuts();
            loadConfig();
        });
    }
    /**
     * Overwrites the file with configs.triggers as pretty-printed JSON; errors are logged, not
     * rethrown.
     */
    public static void saveTriggers() {
        try (FileWriter writer = new FileWriter(TRIGGER_FILE)) {
            GSON.toJson(configs.triggers, writer);
            ConfigManager.debugLog("Successfully saved triggers.json");
        } catch (Exception e) {
            LOGGER.error("Failed to save triggers.json", e);
        }
    }

    /**
     * Same as saveTriggers, writing configs.config.
     */
    public static void saveConfigFile() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(configs.config, writer);
            ConfigManager.debugLog("Successfully saved config.json");
        } catch (Exception e) {
            LOGGER.error("Failed to save config.json", e);
        }
    }

    /**
     * Same as saveTriggers, writing configs.shortcuts.
     */
    public static void saveShortcuts() {
        try (FileWriter writer = new FileWriter(SHORTCUTS_FILE)) {
            GSON.toJson(configs.shortcuts, writer);
            ConfigManager.debugLog("Successfully saved shortcuts.json");
        } catch (Exception e) {
            LOGGER.error("Failed to save shortcuts.json", e);
        }
    }
}
