/*
 * Runs the game client with scripted input and checks the mod's screens through the [SCREEN] lines
 * it prints. For the chat log viewer it checks opening at the end, scrolling, stopping at the top
 * and bottom, closing, and which paths it accepts. For the config screen it checks values shown
 * from hand-written files, editing by entry number, refused saves of invalid entries, and saving
 * each tab. frames cuts the output into one list per drawing, has matches line endings within one,
 * and num finds the entry number of a labelled setting, so most edits address fields without fixed
 * positions. The last test calls ConfigScreenBuilder.parseHex directly.
 */
package link.sakkit.sakchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.sakkit.sakchat.config.ConfigEntry;
import link.sakkit.sakchat.config.ShortcutsEntry;
import link.sakkit.sakchat.config.TriggerEntry;
import link.sakkit.sakchat.ui.ConfigScreenBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @TempDir
    Path dir;

    /** The [SCREEN] lines cut into drawings; each drawing ends with its last button, or is "(closed)". */
    static List<List<String>> frames(List<String> out) {
        List<List<String>> frames = new ArrayList<>();
        List<String> f = new ArrayList<>();
        for (String l : out) {
            // Skips other output and the 'Cannot save' notices, so an error message never lands
            // inside a drawing.
            if (!l.startsWith("[SCREEN] ") || l.startsWith("[SCREEN] Cannot save")) continue;
            // 9 is the length of '[SCREEN] ', so stored lines lose that prefix.
            f.add(l.substring(9));
            // A drawing ends at its [Done] or [Save] button or at (closed); lines after the last
            // such end are dropped, because the pending list is only added at an end.
            if (l.equals("[SCREEN] [Done]") || l.equals("[SCREEN] [Save]") || l.equals("[SCREEN] (closed)")) {
                frames.add(f);
                f = new ArrayList<>();
            }
        }
        return frames;
    }

    static boolean has(List<String> frame, String end) {
        // Uses endsWith rather than equals, so a line matches whatever text comes before the
        // searched end.
        return frame.stream().anyMatch(l -> l.endsWith(end));
    }

    /** The number of the first entry with this label after the line containing `after`, in the last config drawing. */
    static int num(List<String> out, String after, String label) {
        boolean on = false;
        // Matches entry lines shaped like '12. Label:', where 12 is the number the 'set' input
        // lines take; the label is quoted so its characters match literally.
        Pattern p = Pattern.compile("(\\d+)\\. " + Pattern.quote(label) + ":");
        // Only the last drawing of the settings screen counts: the scan starts at the last
        // 'SAKChat Settings' title, and if there is none, lastIndexOf gives -1 and subList throws.
        for (String l : out.subList(out.lastIndexOf("[SCREEN] SAKChat Settings"), out.size())) {
            // on stays true once the anchor is seen, and the anchor's own line may match too. For
            // example, after '> ID: gg' the first 'Shortcut ID' entry is gg's, not one belonging
            // to an earlier entry.
            on |= l.contains(after);
            Matcher m = p.matcher(l);
            if (on && m.find()) return Integer.parseInt(m.group(1));
        }
        throw new AssertionError(label + " after " + after + " in " + out);
    }

    @Test
    void chatLogViewerShowsTodaysLogScrollsAndCloses() throws Exception {
        List<String> in = new ArrayList<>();
        // 25 chat lines are more than the viewer shows at once, so m1 is off screen when it opens
        // at the end.
        for (int i = 1; i <= 25; i++) in.add("m" + i);
        in.addAll(List.of("!wait 5", "/sakchat display", "!wait 2", "scroll 1", "key 265", "key 264", "click Done",
                "/sakchat display multiplayer/127_0_0_1/" + LocalDate.now() + ".txt", "!wait 2"));
        List<List<String>> f = frames(new GameClient(dir).run(in.toArray(String[]::new)));

        // Six drawings: opened, after scroll 1, after key 265 (up), after key 264 (down), closed
        // by Done, and reopened from the .txt path.
        assertEquals(6, f.size(), f::toString);
        // Today's record is opened even though the command names no file.
        assertTrue(f.get(0).contains("Log: " + LocalDate.now() + ".jsonl"), f::toString);
        // Opens at the end: the last line is shown, the first does not fit.
        assertTrue(has(f.get(0), "<Player> m25") && !has(f.get(0), "<Player> m1"), f::toString);
        assertFalse(has(f.get(1), "<Player> m25"), f::toString);
        assertNotEquals(f.get(1), f.get(2));
        // The down arrow undoes the up arrow, so the view returns to the scroll-1 drawing.
        assertEquals(f.get(1), f.get(3));
        assertEquals(List.of("(closed)"), f.get(4));
        // Naming today's record by its .txt path opens the same .jsonl log, drawn as it was the
        // first time.
        assertEquals(f.get(0), f.get(5));
    }

    @Test
    void scrollingStopsAtTopAndBottom() throws Exception {
        StringBuilder log = new StringBuilder();
        // 40 jsonl lines L1 to L40, written straight into records/s and opened as s/t with no
        // extension.
        for (int i = 1; i <= 40; i++) log.append("{\"text\":\"L").append(i).append("\"}\n");
        List<List<String>> f = frames(new GameClient(dir).write("sakchat/records/s/t.jsonl", log.toString())
                .run("/sakchat display s/t", "!wait 2", "key 264", "scroll -3", "scroll 30", "key 265", "scroll 2"));

        // In order: opened at the bottom; then down arrow and scroll -3, which cannot go lower;
        // scroll 30, which reaches the top; then up arrow and scroll 2, which cannot go higher.
        assertEquals(6, f.size(), f::toString);
        // contains compares whole lines, so 'L1' cannot match L10 to L19 here.
        assertTrue(has(f.get(0), "L40") && !f.get(0).contains("L1"), f::toString);
        assertEquals(f.get(0), f.get(1));
        assertEquals(f.get(0), f.get(2));
        assertTrue(f.get(3).contains("L1") && !has(f.get(3), "L40"), f::toString);
        assertEquals(f.get(3), f.get(4));
        assertEquals(f.get(3), f.get(5));
    }

    @Test
    void displayReadsJsonlInsideRecordsOnly() throws Exception {
        // Only a/b.jsonl lies inside records as a jsonl file; a/c.txt has no jsonl beside it, and
        // the other two files lie outside records.
        GameClient client = new GameClient(dir)
                .write("sakchat/records/a/b.jsonl", "{\"text\":\"alpha\"}\n")
                .write("sakchat/records/a/c.txt", "plain\n")
                .write("sakchat/x.jsonl", "{\"text\":\"outside\"}\n")
                .write("sakchat/records2/y.jsonl", "{\"text\":\"outside\"}\n");
        // Of these commands, only 'a/b.txt' and 'a/b' may open the viewer. '../x', '../records2/y'
        // (a sibling whose name starts with records), an absolute path, and a/c, which has only a
        // .txt, must not.
        List<String> out = client.run("/sakchat display a/b.txt", "!wait 2", "esc", "/sakchat display a/b", "!wait 2", "esc",
                "/sakchat display ../x", "/sakchat display ../records2/y", "/sakchat display " + dir.resolve("sakchat/x.jsonl"),
                "/sakchat display a/c", "!wait 2");

        List<String> shown = out.stream().filter(l -> l.startsWith("[SCREEN] ")).toList();
        // The viewer names just the file, b.jsonl, below its single line.
        List<String> once = List.of("[SCREEN] alpha", "[SCREEN] Log: b.jsonl", "[SCREEN] [Done]", "[SCREEN] (closed)");
        List<String> twice = new ArrayList<>(once);
        twice.addAll(once);
        // The whole [SCREEN] output must be exactly two identical open-and-close cycles, so any
        // drawing from a rejected path fails the test.
        assertEquals(twice, shown, out::toString);
    }

    @Test
    void configScreenShowsEditsAndSavesEveryTab() throws Exception {
        // Each hand-written file puts one value on screen per tab: a module flag, a target
        // language, trigger ping and shortcut gg.
        GameClient client = new GameClient(dir)
                .write("config/sakchat/config.json", "{\"modules\":{\"anti-doxxing\":true},\"translations\":{\"lang\":\"de\"}}")
                .write("config/sakchat/triggers.json", "[{\"id\":\"ping\",\"pattern\":\"pong\"}]")
                .write("config/sakchat/shortcuts.json", "[{\"id\":\"gg\",\"shortcut\":\"good game\",\"key\":\"key.keyboard.f7\"}]");
        List<String> o1 = client.run("/sakchat gui", "!wait 2");
        for (String s : List.of("[General]", "[Modules]", "[Triggers]", "[Shortcuts]", "> ID: ping", "> ID: gg"))
            assertTrue(has(o1, " " + s), o1::toString);
        for (String s : List.of("Anti-doxxing: Yes", "Target language: de", "Pattern: pong", "Text: good game", "Key: key.keyboard.f7"))
            assertTrue(o1.stream().anyMatch(l -> l.contains(". " + s)), s);
        // Numbers read from this first drawing are reused in later runs, so they must still
        // address the same fields there.
        int ggId = num(o1, "> ID: gg", "Shortcut ID"), regex = num(o1, "> ID: ping", "Use regex");

        // Second run: turn on streamer mode, add a trigger, remove ping, and try 'g g' as gg's ID
        // so the first save is refused; then set ID gg2 and key F6 and save.
        List<String> o2 = client.run("!modmenu", "set " + num(o1, "[Modules]", "Streamer mode") + " true",
                "set " + num(o1, "[Triggers]", "Add a trigger") + " true", "set " + num(o1, "> ID: ping", "Remove this trigger") + " true",
                "set " + ggId + " g g", "save", "set " + ggId + " gg2", "set " + num(o1, "> ID: gg", "Key") + " key.keyboard.f6", "save",
                "!wait 10", "/say hi Player");
        // The refusal names the offending field by its number and label, here gg's Shortcut ID.
        assertTrue(o2.stream().anyMatch(l -> l.startsWith("[SCREEN] Cannot save: " + ggId + ". Shortcut ID")), o2::toString);
        // With streamer mode saved, the name Player in chat comes out as [Hidden].
        assertTrue(o2.stream().anyMatch(l -> l.startsWith("[CHAT] ") && l.contains("hi [Hidden]")), o2::toString);
        Gson gson = new Gson();
        assertEquals(true, gson.fromJson(client.read("config/sakchat/config.json"), ConfigEntry.class).modules.get("streamer-mode"));
        TriggerEntry[] triggers = gson.fromJson(client.read("config/sakchat/triggers.json"), TriggerEntry[].class);
        assertEquals(1, triggers.length);
        // ping is gone, and the one trigger left is the added one, whose generated id starts with
        // trigger_.
        assertTrue(triggers[0].id.startsWith("trigger_"), triggers[0].id);
        ShortcutsEntry[] shortcuts = gson.fromJson(client.read("config/sakchat/shortcuts.json"), ShortcutsEntry[].class);
        assertEquals("gg2", shortcuts[0].id);
        assertEquals("key.keyboard.f6", shortcuts[0].key);

        // The new trigger and gg2 now stand where ping and gg stood.
        List<String> o3 = client.run("/sakchat gui", "set " + regex + " true", "set " + num(o1, "> ID: ping", "Pattern") + " hel+o",
                "set " + num(o1, "> ID: ping", "Highlight color") + " #FF0000", "set " + num(o1, "> ID: ping", "Play a sound") + " true",
                "set " + num(o1, "> ID: ping", "Sound") + " minecraft:block.note_block.bell", "set " + num(o1, "> ID: ping", "Highlight") + " true",
                "set " + num(o1, "> ID: gg", "Remove this shortcut") + " true", "save", "!wait 10", "/say hello");
        // Checks that claim: in this run's first drawing, the new trigger's Use regex has the
        // number ping's had.
        assertEquals(regex, num(o3.subList(0, o3.indexOf("[SCREEN] [Save]")), "> ID: " + triggers[0].id, "Use regex"));
        // The sound chosen in the screen plays when hello matches.
        assertTrue(o3.contains("[SOUND] minecraft:block.note_block.bell 1.0 1.0"), o3::toString);
        TriggerEntry t = gson.fromJson(client.read("config/sakchat/triggers.json"), TriggerEntry[].class)[0];
        assertTrue(t.regex && t.actions.sound && t.actions.highlight, client.read("config/sakchat/triggers.json"));
        assertEquals(List.of("hel+o", "#FF0000", "minecraft:block.note_block.bell"), List.of(t.pattern, t.appearance.highlightColor, t.sound.id));
        // Removing the only shortcut writes an empty array.
        assertEquals("[]", client.read("config/sakchat/shortcuts.json").strip());
    }

    @Test
    void badRegexIsFlaggedOnlyWhileRegexIsOn() throws Exception {
        GameClient client = new GameClient(dir).write("config/sakchat/triggers.json", "[{\"id\":\"r\",\"pattern\":\"a(b\"}]");
        // Entries 22 and 23 are trigger r's 'Use regex' and 'Pattern', as the two asserts below
        // confirm.
        List<String> out = client.run("/sakchat gui", "set 22 true", "save", "set 22 false", "set 22 true", "set 23 a(b)", "save", "!wait 10");

        assertEquals(22, num(out, "> ID: r", "Use regex"));
        assertEquals(23, num(out, "> ID: r", "Pattern"));
        List<Boolean> flagged = frames(out).stream().filter(f -> f.contains("[Save]"))
                .map(f -> has(f, "! Invalid regular expression")).toList();
        // One flag per drawing with [Save]. With regex off, a(b passes; turning regex on flags it;
        // the refused save keeps the flag; off clears it; on flags it again; the pattern a(b)
        // clears it before the last save.
        assertEquals(List.of(false, true, true, false, true, false), flagged);
        assertTrue(out.contains("[SCREEN] Cannot save: 23. Pattern (Invalid regular expression)"), out::toString);
        TriggerEntry t = new Gson().fromJson(client.read("config/sakchat/triggers.json"), TriggerEntry[].class)[0];
        // The final save stored both the regex flag and the balanced pattern.
        assertTrue(t.regex);
        assertEquals("a(b)", t.pattern);
    }

    @Test
    void parseHexTakesAnOptionalHashAndFallsBackToWhite() {
        // The hash is optional, and hex digits match in either case.
        assertEquals(0x93C0A0, ConfigScreenBuilder.parseHex("#93C0A0"));
        assertEquals(0x93C0A0, ConfigScreenBuilder.parseHex("93c0a0"));
        // Empty, hash-only, non-hex and eight-digit inputs all give white, 0xFFFFFF.
        for (String bad : List.of("", "#", "zz0000", "FFFFFFFF")) assertEquals(0xFFFFFF, ConfigScreenBuilder.parseHex(bad), bad);
    }
}
