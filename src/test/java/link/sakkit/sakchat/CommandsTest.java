/*
 * Drives the /sakchat and /sc commands through full client runs, writing config files into the
 * temporary game folder first and checking both the printed chat lines and the JSON files the
 * commands save. Each run starts a new client process, so state carries between runs only through
 * those files; tests that check two separate saves split them across runs. Input lines starting
 * with "?" ask for suggestions, and "!wait n" pauses for ticks. GSON reads saved files back into
 * the config entry types for comparison.
 */
package link.sakkit.sakchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import link.sakkit.sakchat.config.ConfigEntry;
import link.sakkit.sakchat.config.PlaceholderRegistry;
import link.sakkit.sakchat.config.ShortcutsEntry;
import link.sakkit.sakchat.config.TriggerEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    /**
     * Plain Gson, used only to read saved files back into entry classes and to write one shortcuts
     * file.
     */
    private static final Gson GSON = new Gson();
    private static final String DIR = "config/sakchat/";

    @TempDir
    java.nio.file.Path dir;

    // The config loads on the mod's worker thread: a few ticks pass before the first line.
    private static List<String> run(GameClient c, String... lines) throws Exception {
        return c.run(Stream.concat(Stream.of("!wait 5"), Arrays.stream(lines)).toArray(String[]::new));
    }

    /**
     * Counts exact matches, for messages that must appear a given number of times.
     */
    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    /**
     * Parses a saved file under DIR into the given type, so assertions compare fields rather than
     * JSON text.
     */
    private <T> T file(GameClient c, String name, Class<T> type) throws Exception {
        return GSON.fromJson(c.read(DIR + name), type);
    }

    @Test
    void helpAndStatus() throws Exception {
        GameClient c = new GameClient(dir).write(DIR + "config.json",
                "{\"modes\":{\"triggers\":false},\"modules\":{\"record-chat\":false,\"anti-leak\":true}}");
        List<String> out = run(c, "/sakchat help", "/sakchat config");

        // Help
        assertEquals(1, count(out, "[CHAT] === SAKChat Help ==="), out::toString);
        assertTrue(out.contains("[CHAT] /sakchat help - Show this list of commands"), out::toString);
        // Seventeen command lines of the form "/sakchat word - Capitalised text"; the header line
        // does not match the pattern.
        assertEquals(17, out.stream().filter(l -> l.matches("\\[CHAT] /sakchat [a-z].* - [A-Z].*")).count(), out::toString);
        // Status: the values read from config.json
        int at = out.indexOf("[CHAT] === SAKChat Status ===");
        assertTrue(at >= 0, out::toString);
        // Only triggers is listed under Modes, so status prints the maps as loaded from
        // config.json, without the keys the file leaves out.
        assertEquals(List.of("[CHAT]  Modes:", "[CHAT]   - triggers = false", "[CHAT]  Modules:"), out.subList(at + 1, at + 4));
        // Sorted so the check does not depend on the order the two modules are printed in.
        assertEquals(List.of("[CHAT]   - anti-leak = true", "[CHAT]   - record-chat = false"),
                out.subList(at + 4, at + 6).stream().sorted().toList());
    }

    @Test
    void modesAndModules() throws Exception {
        // Both toggles save the same file: each gets its own run so that one cannot save for the other.
        GameClient c = new GameClient(dir);
        // With no config file the defaults apply, so the list shows blacklist as true before the
        // toggle; the unknown mode is reported, not added.
        List<String> out = run(c, "/sakchat modes list", "/sakchat modes toggle blacklist false", "/sakchat modes toggle nope true");
        // The saved modes hold exactly the three defaults with blacklist flipped, and no "nope"
        // key.
        assertEquals(Map.of("triggers", true, "blacklist", false, "shortcuts", true), file(c, "config.json", ConfigEntry.class).modes);
        // run returns an unmodifiable list, so it is copied before the second run's output is
        // added.
        out = new ArrayList<>(out);
        out.addAll(run(c, "/sakchat modules list", "/sakchat modules toggle record-chat false", "/sakchat modules toggle nope false"));

        // Modes
        assertTrue(out.containsAll(List.of("[CHAT] === SAKChat Modes ===", "[CHAT] - blacklist: true",
                "[CHAT] Mode blacklist set to false.", "[CHAT] Mode 'nope' not found.")), out::toString);
        // Modules
        assertTrue(out.containsAll(List.of("[CHAT] === SAKChat Modules ===", "[CHAT] - record-chat: true",
                "[CHAT] Module record-chat set to false.", "[CHAT] Module 'nope' not found.")), out::toString);
        // The expected modules are a fresh ConfigEntry's defaults with only record-chat changed;
        // "nope" must not have been saved.
        Map<String, Boolean> modules = new HashMap<>(new ConfigEntry().modules);
        modules.put("record-chat", false);
        assertEquals(modules, file(c, "config.json", ConfigEntry.class).modules);
    }

    @Test
    void triggersAndShortcuts() throws Exception {
        GameClient c = new GameClient(dir)
                .write(DIR + "triggers.json", "[{\"id\":\"t1\",\"pattern\":\"alpha\"},{\"id\":\"t2\",\"pattern\":\"beta\",\"enabled\":false}]")
                .write(DIR + "shortcuts.json", "[{\"id\":\"s1\",\"shortcut\":\"one\"},{\"id\":\"s2\",\"shortcut\":\"two\",\"isCommand\":true}]");
        // Lists, shows info, toggles the disabled t2 and flips s1's placeholder flag, each also
        // tried with an unknown id.
        List<String> out = new ArrayList<>(run(c, "/sakchat triggers list", "/sakchat triggers info t1", "/sakchat triggers toggle t2",
                "/sakchat triggers info nope", "/sakchat triggers toggle nope", "/sakchat shortcuts list", "/sakchat shortcuts toggleplace s1",
                "/sakchat shortcuts toggleplace nope"));
        TriggerEntry[] triggers = file(c, "triggers.json", TriggerEntry[].class);
        ShortcutsEntry[] shortcuts = file(c, "shortcuts.json", ShortcutsEntry[].class);
        // The toggle and the placeholder flip were both written back to their files.
        assertTrue(triggers[1].enabled);
        assertTrue(shortcuts[0].placeholding);
        // Removals in a second run, so that a toggle's save cannot stand in for theirs.
        c.write(DIR + "triggers.json", "[{\"id\":\"t1\"},{\"id\":\"t2\"}]").write(DIR + "shortcuts.json", "[{\"id\":\"s1\"},{\"id\":\"s2\"}]");
        out.addAll(run(c, "/sakchat triggers remove t1", "/sakchat triggers remove nope", "/sakchat shortcuts remove s2", "/sakchat shortcuts remove nope"));

        // Triggers
        assertTrue(out.containsAll(List.of("[CHAT] - t1 [Enabled]: alpha", "[CHAT] - t2 [Disabled]: beta",
                "[CHAT] === Trigger t1 ===", "[CHAT] Pattern: alpha", "[CHAT] Trigger t2 is now Enabled.", "[CHAT] Trigger t1 removed.")), out::toString);
        // "nope" is reported once each by info, toggle and remove.
        assertEquals(3, count(out, "[CHAT] Trigger nope not found."), out::toString);
        // Removing t1 leaves just t2 in the saved file.
        assertEquals(List.of("t2"), Arrays.stream(file(c, "triggers.json", TriggerEntry[].class)).map(t -> t.id).toList());
        // Shortcuts
        assertTrue(out.containsAll(List.of("[CHAT] - s1: one (command: false, placeholder: false)",
                "[CHAT] - s2: two (command: true, placeholder: false)", "[CHAT] Placeholder of shortcut s1 set to true.",
                "[CHAT] Shortcut s2 removed.")), out::toString);
        // "nope" is reported by toggleplace and by remove.
        assertEquals(2, count(out, "[CHAT] Shortcut nope not found."), out::toString);
        assertEquals(List.of("s1"), Arrays.stream(file(c, "shortcuts.json", ShortcutsEntry[].class)).map(s -> s.id).toList());
    }

    @Test
    void saveWritesFromMemoryAndReloadNeedsDevMode() throws Exception {
        GameClient c = new GameClient(dir)
                .write(DIR + "config.json", "{\"modes\":{\"triggers\":false}}")
                .write(DIR + "triggers.json", "[{\"id\":\"t1\",\"pattern\":\"alpha\"}]")
                .write(DIR + "shortcuts.json", "[{\"id\":\"s1\",\"shortcut\":\"one\"}]");
        // After the save, the client waits, asks for suggestions after "re", then tries reload
        // with devMode off.
        List<String> out = run(c, "/sakchat save", "!wait 5", "?/sakchat re", "/sakchat reload");

        // Save: each file is rewritten whole from what was loaded.
        assertTrue(out.contains("[CHAT] Config files saved."), out::toString);
        // Saved files hold default fields that the written JSON left out, such as updatesCheck,
        // cooldownMs of 1000 and keyBinding false, printed with ": " spacing.
        assertTrue(c.read(DIR + "config.json").contains("\"updatesCheck\": true"));
        // Modes are still only triggers false, so save writes what was loaded rather than filling
        // in default modes.
        assertEquals(Map.of("triggers", false), file(c, "config.json", ConfigEntry.class).modes);
        assertTrue(c.read(DIR + "triggers.json").contains("\"cooldownMs\": 1000"));
        assertEquals("alpha", file(c, "triggers.json", TriggerEntry[].class)[0].pattern);
        assertTrue(c.read(DIR + "shortcuts.json").contains("\"keyBinding\": false"));
        assertEquals("one", file(c, "shortcuts.json", ShortcutsEntry[].class)[0].shortcut);
        // Reload with devMode off: neither offered nor run.
        assertTrue(out.contains("[SUGGESTIONS] "), out::toString);
        // The command parser rejects reload as an incorrect argument and marks the error at
        // "reload".
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[CHAT] Incorrect argument for command") && l.endsWith("sakchat reload<--[HERE]")), out::toString);
        assertFalse(out.contains("[CHAT] Reloading the config files..."), out::toString);
    }

    @Test
    void reloadRereadsFilesEditedOnDisk() throws Exception {
        GameClient c = new GameClient(dir)
                .write(DIR + "config.json", "{\"devMode\":true}")
                .write(DIR + "shortcuts.json", "[{\"id\":\"s1\",\"shortcut\":\"old\"}]");
        // Started with its console open so the files can be edited on disk between commands.
        Process p = c.start();
        // The process is killed after 60 seconds so a client that hangs cannot block the test.
        CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS).execute(p::destroyForcibly);
        Writer in = new java.io.OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        in.write("!wait 5\n?/sakchat re\n/sakchat shortcuts list\n");
        in.flush();
        List<String> before = new ArrayList<>();
        // Reads until the old s1 entry is listed, which proves the first config was in memory
        // before the files change; the s1 line itself is not kept.
        for (String l; (l = reader.readLine()) != null && !l.startsWith("[CHAT] - s1"); ) before.add(l);

        c.write(DIR + "shortcuts.json", "[{\"id\":\"fresh\",\"shortcut\":\"new text\"}]")
                .write(DIR + "config.json", "{\"devMode\":true,\"modes\":{\"triggers\":false}}");
        // After the reload, lists shortcuts and modes and runs the new shortcut; closing input
        // lets the client quit at end of input after the last wait.
        in.write("/sakchat reload\n!wait 5\n/sakchat shortcuts list\n/sakchat modes list\n/sc fresh\n!wait 10\n");
        in.close();
        List<String> after = reader.lines().toList();
        p.waitFor(60, TimeUnit.SECONDS);

        // With devMode on, "reload" is offered.
        assertTrue(before.contains("[SUGGESTIONS] reload"), before::toString);
        assertTrue(after.contains("[CHAT] Reloading the config files..."), after::toString);
        assertTrue(after.contains("[CHAT] - fresh: new text (command: false, placeholder: false)"), after::toString);
        // s1 is gone after the reload, so reload replaces the loaded entries rather than adding to
        // them.
        assertTrue(after.stream().noneMatch(l -> l.startsWith("[CHAT] - s1")), after::toString);
        assertTrue(after.contains("[CHAT] - triggers: false"), after::toString);
        // The shortcut read only from the edited file runs and sends its text as chat.
        assertTrue(after.contains("[CHAT] <Player> new text"), after::toString);
    }

    @Test
    void shortcutSendsChatOrCommandAndFillsPlaceholders() throws Exception {
        // Sent as a command, the text bypasses the chat hook, which fills placeholders on its own.
        String all = PlaceholderRegistry.PLACEHOLDERS.keySet().stream().map(k -> k + "={" + k + "}").collect(Collectors.joining("|"));
        GameClient c = new GameClient(dir).write(DIR + "shortcuts.json", GSON.toJson(List.of(
                Map.of("id", "greet", "shortcut", "hi % and %"),
                Map.of("id", "cmd", "shortcut", "say %", "isCommand", true),
                Map.of("id", "off", "shortcut", "never", "enabled", false),
                Map.of("id", "all", "shortcut", "say " + all, "isCommand", true))));
        // "?/sc " lists every id sorted, the disabled one included; "?/sc G" keeps only ids
        // starting with g, ignoring case.
        List<String> out = run(c, "?/sc ", "?/sc G", "/sc greet a \"b c\" d", "/sc cmd hello there", "/sc off", "/sc nope", "/sc all");

        // Running a shortcut
        assertTrue(out.contains("[SUGGESTIONS] all, cmd, greet, off"), out::toString);
        assertTrue(out.contains("[SUGGESTIONS] greet"), out::toString);
        // greet has two % but gets three arguments: the first fills the first %, and the last %
        // takes the rest ("b c" and d), quotes optional.
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[CHAT] <Player> hi a and \"?b c\"? d")), out::toString);
        assertTrue(out.contains("[CHAT] [Server] hello there"), out::toString);
        // A disabled shortcut fails with the same message as an unknown one.
        assertTrue(out.contains("[CHAT] Command failed: 'off' is not a known or enabled shortcut."), out::toString);
        assertTrue(out.contains("[CHAT] Command failed: 'nope' is not a known or enabled shortcut."), out::toString);
        // Placeholders: every key filled with the game's value.
        String line = out.stream().filter(l -> l.startsWith("[CHAT] [Server] ") && l.contains("player_name=")).findFirst().orElseThrow(() -> new AssertionError(out));
        // substring(16) removes "[CHAT] [Server] "; each pair is split at its first "=" only, in
        // case a value holds one.
        Map<String, String> values = Arrays.stream(line.substring(16).split("\\|"))
                .collect(Collectors.toMap(s -> s.split("=", 2)[0], s -> s.split("=", 2)[1]));
        assertEquals(PlaceholderRegistry.PLACEHOLDERS.keySet(), values.keySet());
        // No value may be blank, the text "null", or still hold a brace left unfilled.
        values.forEach((k, v) -> assertFalse(v.isBlank() || v.equals("null") || v.contains("{"), k + "=" + v));
        assertEquals("Player", values.get("player_name"));
        // The expected uuid is the offline one derived from the name "Player".
        assertEquals(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()).toString(), values.get("uuid"));
        assertEquals("100 64 -200", values.get("xyz"));
        assertEquals("-200", values.get("z"));
        assertTrue(values.get("ping").matches("\\d+"), values::toString);
        assertEquals("127.0.0.1", values.get("server_ip"));
        assertTrue(values.get("biome").contains("minecraft:plains"), values::toString);
    }

    @Test
    void shortcutArgumentRules() throws Exception {
        GameClient c = new GameClient(dir).write(DIR + "shortcuts.json",
                "[{\"id\":\"ord\",\"shortcut\":\"say %-%-%\",\"isCommand\":true},{\"id\":\"ph\",\"shortcut\":\"say {player_name}\",\"isCommand\":true}]");
        // Tests argument order, too few and too many arguments, a quoted argument, regex
        // replacement characters, and placeholders with their module off.
        List<String> out = run(c, "/sc ord c b a", "/sc ord 1", "/sc ord 1 2 3 4 5", "/sc ord a \"b c\" d", "/sc ord $1 \\\\ \\$0",
                "/sakchat modules toggle placeholders false", "/sc ph");

        assertTrue(out.contains("[CHAT] [Server] c-b-a"), out::toString);
        // With too few arguments, the unfilled % stay in the text.
        assertTrue(out.contains("[CHAT] [Server] 1-%-%"), out::toString);
        // Extra arguments are joined with spaces onto the last %.
        assertTrue(out.contains("[CHAT] [Server] 1-2-3 4 5"), out::toString);
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[CHAT] \\[Server] a-\"?b c\"?-d")), out::toString);
        // "$1" and backslashes pass through literally, not as regex replacement syntax.
        assertTrue(out.contains("[CHAT] [Server] $1-\\\\-\\$0"), out::toString);
        // With the placeholders module off, {player_name} is sent unfilled.
        assertTrue(out.contains("[CHAT] [Server] {player_name}"), out::toString);
    }
}
