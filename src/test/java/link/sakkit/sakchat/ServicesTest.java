/*
 * Checks translations and update checks against local HTTP servers. A TranslateServer, started
 * once for the class on a free port, serves the translation endpoints, and the
 * sakchat.translateUrl property points TranslationHelper at it. reset clears that property and the
 * shared translation settings after each test, so one test's provider choice does not carry into
 * the next. Some tests call TranslationHelper in this JVM; others start a game client with -D
 * options and check its chat output, record and log. The update test serves version.json from a
 * directory, once through a handler that answers slowly.
 */
package link.sakkit.sakchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.stream.Stream;

import link.sakkit.sakchat.config.ConfigEntry;
import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.helpers.TranslationHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.servers.TranslateServer;

class ServicesTest {
    static HttpServer translator;
    /**
     * The server's root URL; tests append paths such as /custom/json or /gone to reach a working
     * or failing endpoint.
     */
    static String base;
    @TempDir
    Path dir;

    @BeforeAll
    static void startTranslator() throws Exception {
        // Port 0 takes any free port, read back from the bound address.
        translator = TranslateServer.start(0);
        base = "http://127.0.0.1:" + translator.getAddress().getPort();
    }

    @AfterAll
    static void stopTranslator() {
        translator.stop(0);
    }

    @AfterEach
    void reset() {
        System.clearProperty("sakchat.translateUrl");
        // ConfigManager.configs is static state in this JVM, so replacing the translations block
        // undoes the provider test's edits.
        ConfigManager.configs.config.translations = new ConfigEntry.Translations();
    }

    @Test
    void incomingChatShowsItsTranslationWithTheOriginalAsHover() throws Exception {
        // The client gets the URL as a -D option because it runs as a separate process.
        List<String> out = new GameClient(dir).option("-Dsakchat.translateUrl=" + base)
                .write("config/sakchat/config.json", "{\"modules\":{\"translations\":true},\"translations\":{\"lang\":\"es\",\"apiProvider\":\"GOOGLE\"}}")
                .run("/say hello friend", "!wait 20");
        // The translated text replaces the chat line, keeps a [⏎] marker in front, and carries the
        // original as hover text.
        assertTrue(out.contains("[CHAT] [⏎] [Server] hola amigo (hover: [Server] hello friend)"), out::toString);
    }

    @Test
    void googleJoinsEverySegmentAndFailsOnAnErrorStatus() {
        System.setProperty("sakchat.translateUrl", base);
        // Three sentences go in and one joined string comes out, so no segment the server returns
        // is lost.
        assertEquals("Hola amigo. Bueno noche! adiós", TranslationHelper.translateGoogleFree("Hello friend. Good night! bye", "es").join());
        System.setProperty("sakchat.translateUrl", base + "/gone");
        // A path the server does not serve gives an error status, which join surfaces as
        // CompletionException.
        assertThrows(CompletionException.class, () -> TranslationHelper.translateGoogleFree("hello", "es").join());
    }

    @Test
    void customFormsReadTheBodyOrTheJsonKeyAndFailOtherwise() {
        // {to_lang} and {message} are placeholders the helper fills in; the '&' in the message
        // must reach the server intact, as the expected result shows.
        String q = "?to={to_lang}&q={message}";
        // TXT takes the whole body; the type is matched in any case, as 'json' next shows.
        assertEquals("hola & adiós", TranslationHelper.translateCustom("hello & bye", "es", base + "/custom/txt" + q, "TXT", "").join());
        assertEquals("hola & adiós", TranslationHelper.translateCustom("hello & bye", "es", base + "/custom/json" + q, "json", "translation").join());
        // Each must fail: a JSON key the body lacks, a path that is not served, the unknown type
        // XML, and a URL with neither placeholder.
        for (String[] bad : new String[][] {{"/custom/json" + q, "JSON", "text"}, {"/custom/gone" + q, "TXT", ""},
                {"/custom/txt" + q, "XML", ""}, {"/custom/txt?q=hello", "TXT", ""}}) {
            assertThrows(CompletionException.class, () -> TranslationHelper.translateCustom("hello", "es", base + bad[0], bad[1], bad[2]).join(), bad[0]);
        }
    }

    @Test
    void providerChoosesTheServiceAndOnlyCustomThenGoogleTurnsFailureIntoRedText() {
        ConfigEntry.Translations t = ConfigManager.configs.config.translations;
        // The GOOGLE endpoint is broken at first, so only the custom provider can produce the
        // first result.
        System.setProperty("sakchat.translateUrl", base + "/gone");
        t.apiProvider = "custom";
        t.custom = base + "/custom/json?to={to_lang}&q={message}";
        t.customType = "JSON";
        t.customKey = "translation";
        assertEquals("hola amigo", TranslationHelper.translate("hello friend", "es").join());
        t.apiProvider = "GOOGLE";
        // GOOGLE alone passes its failure on as an exception.
        assertThrows(CompletionException.class, () -> TranslationHelper.translate("hello friend", "es").join());
        t.apiProvider = "CUSTOM+GOOGLE";
        t.custom = base + "/custom/gone?q={message}";
        // With both failing, CUSTOM+GOOGLE returns this red error text instead of failing; §c is
        // the red colour code.
        assertEquals("§c[Translation Error]", TranslationHelper.translate("hello friend", "es").join());
        System.setProperty("sakchat.translateUrl", base);
        // Once the GOOGLE endpoint works again, CUSTOM+GOOGLE falls back to it after the custom
        // failure.
        assertEquals("hola amigo", TranslationHelper.translate("hello friend", "es").join());
    }

    @Test
    void updateCheckShowsAnotherVersionForThisBuildAndOnlyLogsTheRest() throws Exception {
        String line = "[CHAT] SAKChat - Version 1.0.1+1.21.11 is available: Bug fixes and faster translations. Download it from Modrinth or CurseForge.";
        // Serves the version list under stubs/updates, which names a newer version for this build.
        HttpServer list = serve(Path.of("stubs/updates"));
        GameClient newer = new GameClient(dir.resolve("newer")).option(url(list)).write("config/sakchat/config.json", "{}");
        List<String> out = newer.run("/sakchat check");
        list.stop(0);
        // Once for the world join at start-up, once for the command.
        assertEquals(2, out.stream().filter(line::equals).count(), out::toString);
        String record;
        try (Stream<Path> files = Files.walk(newer.gameDir.resolve("sakchat/records"))) {
            record = Files.readString(files.filter(f -> f.toString().endsWith(".jsonl")).findFirst().orElseThrow());
        }
        // The record keeps the notice as a translation key, coloured green, with two open_url
        // click actions.
        String shown = record.lines().filter(l -> l.contains("sakchat.command.check.available")).findFirst().orElseThrow();
        assertTrue(shown.contains("\"color\":\"green\"") && shown.contains("{\"action\":\"open_url\",\"url\":\"https://modrinth.com/mod/sakchat\"}")
                && shown.contains("{\"action\":\"open_url\",\"url\":\"https://www.curseforge.com/minecraft/mc-mods/sakchat\"}"), shown);

        // A slow update server holds up neither the join nor the chat typed after it.
        HttpHandler files = SimpleFileServer.createFileHandler(Path.of("stubs/updates").toAbsolutePath());
        // Each request waits 1.5 seconds before the file is served.
        list = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0, "/", exchange -> {
            try { Thread.sleep(1500); } catch (InterruptedException ignored) {}
            files.handle(exchange);
        });
        list.start();
        out = new GameClient(dir.resolve("slow")).option(url(list)).write("config/sakchat/config.json", "{}").run("hello", "!wait 40");
        list.stop(0);
        // hello must reach chat before the notice, so the slow check held up neither the join nor
        // chat.
        assertTrue(out.indexOf("[CHAT] <Player> hello") >= 0 && out.indexOf("[CHAT] <Player> hello") < out.indexOf(line), out::toString);

        // A list whose single entry is version 1.0.0 for the same game suffix, so no notice is
        // expected.
        Files.writeString(dir.resolve("version.json"), "[{\"mc\":\"+1.21.11\",\"version\":\"1.0.0+1.21.11\",\"note\":\"-\"}]");
        list = serve(dir);
        // debugMode makes the up-to-date case show in log.txt.
        GameClient same = new GameClient(dir.resolve("same")).option(url(list)).write("config/sakchat/config.json", "{\"debugMode\":true}");
        out = same.run("/sakchat check");
        list.stop(0);
        assertFalse(out.stream().anyMatch(l -> l.contains("is available")), out::toString);
        // Split pieces minus one gives the number of occurrences: two, one from the join and one
        // from the command.
        assertEquals(2, same.read("log.txt").split("No updates found or mod is up to date", -1).length - 1);

        // list was stopped above, so this client's check cannot connect.
        GameClient down = new GameClient(dir.resolve("down")).option(url(list)).write("config/sakchat/config.json", "{\"updatesCheck\":false}");
        out = down.run("/sakchat check");
        assertFalse(out.stream().anyMatch(l -> l.contains("is available")), out::toString);
        // With updatesCheck off the world join does not check: only the command does.
        assertEquals(1, down.read("log.txt").split("Failed to check for updates", -1).length - 1);
    }

    static HttpServer serve(Path root) {
        // Loopback on a free port; OutputLevel.NONE keeps request logging off.
        HttpServer server = SimpleFileServer.createFileServer(new InetSocketAddress("127.0.0.1", 0), root.toAbsolutePath(), SimpleFileServer.OutputLevel.NONE);
        server.start();
        return server;
    }

    static String url(HttpServer server) {
        // Builds a -D option rather than a bare URL, for GameClient.option.
        return "-Dsakchat.updateUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/version.json";
    }
}
