/*
 * Starts a game client and checks start-up. From an empty directory it writes default config,
 * triggers and shortcuts files, logs its init message, and passes chat through ChatTxMixin. From a
 * prepared directory it reads hand-written trigger and shortcut files, which the list commands
 * then print.
 */
package link.sakkit.sakchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import link.sakkit.sakchat.config.ConfigEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {
    @TempDir
    Path dir;

    @Test
    void createsDefaultFilesAndAppliesTheChatMixin() throws Exception {
        GameClient client = new GameClient(dir);
        List<String> out = client.run("hello", "#leak#hi");

        assertTrue(out.contains("[CHAT] <Player> hello"), out::toString);
        // Stripping the #leak# prefix happens only in ChatTxMixin.
        assertTrue(out.contains("[CHAT] <Player> hi"), out::toString);
        ConfigEntry config = new Gson().fromJson(client.read("config/sakchat/config.json"), ConfigEntry.class);
        // The written file must equal a fresh ConfigEntry's defaults for both the modules and
        // modes collections.
        assertEquals(new ConfigEntry().modules, config.modules);
        assertEquals(new ConfigEntry().modes, config.modes);
        // Empty trigger and shortcut lists are written as [].
        assertEquals("[]", client.read("config/sakchat/triggers.json").strip());
        assertEquals("[]", client.read("config/sakchat/shortcuts.json").strip());
        assertTrue(Files.readString(dir.resolve("log.txt")).contains("SAKChat: Initializing..."));
    }

    @Test
    void readsFilesWrittenByHand() throws Exception {
        GameClient client = new GameClient(dir)
                .write("config/sakchat/triggers.json", "[{\"id\":\"ping\",\"pattern\":\"pong\"}]")
                .write("config/sakchat/shortcuts.json", "[{\"id\":\"gg\",\"shortcut\":\"good game\"}]");
        List<String> out = client.run("/sakchat triggers list", "/sakchat shortcuts list");

        // Each list command must print an entry's id together with its text.
        assertTrue(out.stream().anyMatch(l -> l.contains("ping") && l.contains("pong")), out::toString);
        assertTrue(out.stream().anyMatch(l -> l.contains("gg") && l.contains("good game")), out::toString);
    }
}
