/*
 * Drives a running game client under an X display with xdotool to check three things: a shortcut
 * bound to F6 sends its chat text once per press, even when the key is held for a second; F7,
 * whose shortcut has keyBinding false, sends nothing; and F6 pressed while the config screen is
 * open sends nothing. Lines written to the client's standard input set the pace. await polls the
 * chat record files under the temp game directory until each step's text appears, so each key
 * press follows a confirmed state. After the client finishes, its printed output must hold exactly
 * two F6 chat lines.
 */
package link.sakkit.sakchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyBindingTest {
    /**
     * The chat line the F6 shortcut produces, counted in the record and, with a [CHAT] prefix, in
     * the final output.
     */
    static final String F6 = "<Player> hello from F6";
    @TempDir
    Path dir;

    @Test
    void boundKeyRunsItsShortcutOncePerPressAndNotInScreens() throws Exception {
        // Without DISPLAY there is no X server for xdotool to search or send keys to, so the test
        // stops here at once.
        assertNotNull(System.getenv("DISPLAY"), "needs a display: run under xvfb-run");
        Process game = new GameClient(dir).write("config/sakchat/shortcuts.json",
                "[{\"id\":\"hi\",\"shortcut\":\"hello from F6\",\"keyBinding\":true,\"key\":\"key.keyboard.f6\"},"
                        + "{\"id\":\"seven\",\"shortcut\":\"hello from F7\",\"keyBinding\":false,\"key\":\"key.keyboard.f7\"}]").start();
        try (Writer in = new OutputStreamWriter(game.getOutputStream(), StandardCharsets.UTF_8)) {
            String window = "";
            // Polls every 200 ms for up to 30 seconds; search prints one window id per line and
            // nothing until a visible window of the client's process exists.
            for (long end = System.nanoTime() + 30_000_000_000L; window.isEmpty() && System.nanoTime() < end; Thread.sleep(200)) {
                window = xdotool("search", "--onlyvisible", "--pid", String.valueOf(game.pid())).strip();
            }
            assertFalse(window.isEmpty(), "the game window never showed");
            // Keys go to the focused window, so the first match is focused and --sync waits for
            // that before any key is sent.
            xdotool("windowfocus", "--sync", window.lines().findFirst().orElseThrow());
            type(in, "ready");
            // Seeing the typed line in the record shows the client is reading input, so the window
            // is ready for keys.
            await("<Player> ready", 1);
            xdotool("key", "F6");
            await(F6, 1);
            // A one-second hold must still count as a single press, so after it the total reaches
            // only 2.
            xdotool("keydown", "F6");
            Thread.sleep(1000);
            xdotool("keyup", "F6");
            await(F6, 2);
            // F7 is checked only at the end, because a line that never appears cannot be awaited.
            xdotool("key", "F7");
            type(in, "!wait 5", "/sakchat gui");
            await("Opening the configuration screen", 1);
            // This hold happens while the config screen is open, which the await just above
            // confirmed.
            xdotool("keydown", "F6");
            Thread.sleep(500);
            xdotool("keyup", "F6");
            // A press made in a screen must not fire once the screen is gone either.
            type(in, "!wait 5", "esc", "!wait 5", "done");
            await("<Player> done", 1);
        }
        List<String> out = GameClient.finish(game);
        // Exactly 2: one tap and one hold, with nothing from the press made inside the screen.
        assertEquals(2, out.stream().filter(("[CHAT] " + F6)::equals).count(), out::toString);
        assertTrue(out.contains("[SCREEN] (closed)"), out::toString);
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[CHAT]") && l.contains("from F7")), out::toString);
    }

    static String xdotool(String... args) throws Exception {
        // Output is read to the end before waiting, so a full pipe cannot stall xdotool; the wait
        // then fails the test if it has not exited within 15 seconds.
        Process p = new ProcessBuilder(Stream.concat(Stream.of("xdotool"), Stream.of(args)).toList()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(15, TimeUnit.SECONDS), "xdotool hung");
        return out;
    }

    static void type(Writer in, String... lines) throws IOException {
        // Each line gets its own newline, and all are flushed together at the end.
        for (String line : lines) in.write(line + "\n");
        in.flush();
    }

    // Waits until the chat record holds the text on at least n lines.
    void await(String text, int n) throws Exception {
        Path records = dir.resolve("sakchat/records");
        String all = "";
        // Re-reads every .txt file each 100 ms for 20 seconds, because the record directory may
        // appear late and the text may sit in any file; a file that cannot be read counts as empty
        // for that pass.
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; Thread.sleep(100)) {
            if (!Files.isDirectory(records)) continue;
            try (Stream<Path> files = Files.walk(records)) {
                all = String.join("\n", files.filter(f -> f.toString().endsWith(".txt")).map(f -> {
                    try {
                        return Files.readString(f);
                    } catch (IOException e) {
                        return "";
                    }
                }).toList());
            }
            if (all.lines().filter(l -> l.contains(text)).count() >= n) return;
        }
        throw new AssertionError("no " + n + "x '" + text + "' in the chat record:\n" + all);
    }
}
