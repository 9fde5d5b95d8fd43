/*
 * Exercises the chat pipeline in two ways. Some tests launch the game client through GameClient,
 * type chat lines and commands, then read the printed output and the record files written under
 * the temporary game folder. Others call ConfigManager, TriggerEngine, ActionExecutor and
 * SakChatClient directly against the static ConfigManager.configs. Every test starts from a fresh
 * SakChatConfig set in reset. Direct trigger tests must go through compile, which fills both the
 * trigger list and its compiled map before any matching happens. The text codec with registry ops
 * checks that recorded JSON lines and styled components survive encoding and parsing unchanged.
 */
package link.sakkit.sakchat;

import static net.minecraft.network.chat.ComponentSerialization.CODEC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.config.SakChatConfig;
import link.sakkit.sakchat.config.TriggerEntry;
import link.sakkit.sakchat.engine.TriggerEngine;
import link.sakkit.sakchat.helpers.ActionExecutor;
import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.RegistryOps;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatTest {
    /**
     * One sample of each leak kind, in the order email, phone, IPv4, IPv6, coordinates, where the
     * last three numbers form the coordinate triple; masked, it is expected to read "[Email]
     * [Phone] [IPv4] [IPv6] [Cords]", one label per kind in this order.
     */
    static final String LEAKS = "a@b.co 123-1234567 10.0.0.1 2001:0db8:85a3:0000:0000:8a2e:0370:7334 100 64 -200";
    /**
     * Serialization context over Gson elements, shared by every codec encode and parse call below,
     * so JSON records and components convert with the same ops.
     */
    static final RegistryOps<JsonElement> OPS = new RegistryAccess().createSerializationContext(JsonOps.INSTANCE);

    /**
     * A new folder per test serves as the game directory; config files are written and record
     * files read beneath it, so runs cannot see each other's files.
     */
    @TempDir
    Path dir;

    /**
     * ConfigManager.configs is static and tests change its modes, modules and triggers, so
     * replacing it before each test stops one test's changes (such as blacklist mode off) from
     * reaching the next.
     */
    @BeforeEach
    void reset() {
        ConfigManager.configs = new SakChatConfig();
    }

    /**
     * Sets only id, pattern and regex; every other field keeps its TriggerEntry default, and the
     * tests rely on nested objects such as actions, blacklist and appearance already existing,
     * since they assign into them without creating them.
     */
    static TriggerEntry trigger(String id, String pattern, boolean regex) {
        TriggerEntry t = new TriggerEntry();
        t.id = id;
        t.pattern = pattern;
        t.regex = regex;
        return t;
    }

    /**
     * The trigger list must be set before compileTriggers runs, because that call reads
     * configs.triggers; the ArrayList copy gives a mutable list where List.of would not.
     */
    static void compile(TriggerEntry... triggers) {
        ConfigManager.configs.triggers = new ArrayList<>(List.of(triggers));
        ConfigManager.configs.compiledTriggers = ConfigManager.compileTriggers();
    }

    List<String> records(String ext) throws Exception {
        try (var files = Files.list(dir.resolve("sakchat/records/multiplayer/127_0_0_1"))) {
            return Files.readAllLines(files.filter(f -> f.toString().endsWith(ext)).findFirst().orElseThrow());
        }
    }

    @Test
    void outgoingChatIsBlockedOrFilledThenSent() throws Exception {
        // Placeholding is on, so while shortcuts mode is enabled, "{gg}" typed in chat is expected
        // to expand to "good game".
        GameClient client = new GameClient(dir).write("config/sakchat/shortcuts.json",
                "[{\"id\":\"gg\",\"shortcut\":\"good game\",\"placeholding\":true,\"placeholder\":\"gg\"}]");
        // Each line is typed on its own tick: five leaky messages, the same email behind a
        // "#leak#" prefix, a coordinate placeholder, a shortcut placeholder before and after
        // shortcuts mode is turned off, then mute-chat on and one more message.
        List<String> out = client.run("my mail is a@b.co", "call 123-1234567", "ip 10.0.0.1",
                "v6 2001:0db8:85a3:0000:0000:8a2e:0370:7334", "at 100 64 -200", "#leak#my mail is a@b.co", "I am at {xyz}",
                "well {gg}", "/sakchat modes toggle shortcuts false", "again {gg}", "/sakchat modules toggle mute-chat true", "muted");

        // Blocked notices are found by the "#leak#" text they carry; exactly the five unprefixed
        // leaky lines must be blocked, each naming its own kind in the order typed.
        List<String> blocked = out.stream().filter(l -> l.contains("#leak#")).toList();
        assertEquals(5, blocked.size(), out::toString);
        String[] labels = {"[Email]", "[Phone]", "[IPv4]", "[IPv6]", "[Cords]"};
        for (int i = 0; i < 5; i++) assertTrue(blocked.get(i).contains(labels[i]), blocked::toString);
        // substring(16) removes "[CHAT] <Player> " (7 + 9 characters), leaving only the text that
        // went out as chat.
        List<String> sent = out.stream().filter(l -> l.startsWith("[CHAT] <Player> ")).map(l -> l.substring(16)).toList();
        // Four lines go out: the prefixed email without its prefix, the filled coordinates and the
        // two shortcut lines; the blocked lines and "muted" are not among them.
        assertEquals(4, sent.size(), out::toString);
        assertEquals("my mail is a@b.co", sent.get(0));
        // {xyz} is filled with three whole numbers, each possibly negative, so the message is sent
        // even though it now holds coordinates.
        assertTrue(sent.get(1).matches("I am at -?\\d+ -?\\d+ -?\\d+"), sent::toString);
        // Once shortcuts mode is off, the placeholder text goes out literally.
        assertEquals(List.of("well good game", "again {gg}"), sent.subList(2, 4));
        // Muted chat still records incoming lines, so an echo of "muted" would be there.
        List<String> txt = records(".txt");
        // The toggle confirmation being the last recorded line shows that nothing came after it.
        assertTrue(txt.get(txt.size() - 1).endsWith("Module mute-chat set to true."), txt::toString);
    }

    @Test
    void incomingChatIsRecordedMaskedAndTriggered() throws Exception {
        // snd plays a sound with a 60-second cooldown, bar shows an action-bar popup, tst shows a
        // toast, run sends shortcut gg, bl masks regex matches with "***", agg replaces the whole
        // message, and hl highlights in a hex colour.
        GameClient client = new GameClient(dir).write("config/sakchat/shortcuts.json", "[{\"id\":\"gg\",\"shortcut\":\"good game\"}]")
                .write("config/sakchat/triggers.json", """
                        [{"id":"snd","pattern":"ding","cooldownMs":60000,"actions":{"sound":true},
                          "sound":{"id":"minecraft:block.note_block.bell","volume":0.5,"pitch":2}},
                         {"id":"bar","pattern":"popme","actions":{"hudPopup":true}},
                         {"id":"tst","pattern":"toastme","actions":{"toast":true}},
                         {"id":"run","pattern":"runsc","actions":{"shortcut":true},"shortcut":{"id":"gg"}},
                         {"id":"bl","pattern":"d[a-z]rn","regex":true,"actions":{"blacklist":true},"blacklist":{"replacement":"***"}},
                         {"id":"agg","pattern":"nasty","actions":{"blacklist":true},"blacklist":{"replacement":"[removed]","aggressive":true}},
                         {"id":"hl","pattern":"shine","actions":{"highlight":true},"appearance":{"highlightColor":"#FF00AA"}}]""");
        // /say echoes each text back as an incoming "[Server] ..." line that fires the triggers;
        // later lines switch on streamer mode, anti-doxxing and mute-chat before sending their
        // test texts.
        List<String> out = client.run("/say ding one", "/say ding two", "/say popme", "/say toastme", "/say runsc",
                "/say oh darn it, durn", "/say so nasty", "/say shine on", "/sakchat modules toggle streamer-mode true",
                "/say hi Player", "/sakchat modules toggle anti-doxxing true", "/say " + LEAKS,
                "/sakchat modules toggle mute-chat true", "/say secret");

        // Two "ding" lines arrive but only one sound plays, because the second falls inside the
        // 60-second cooldown; volume and pitch print as floats.
        assertEquals(List.of("[SOUND] minecraft:block.note_block.bell 0.5 2.0"), out.stream().filter(l -> l.startsWith("[SOUND]")).toList());
        // Changed messages gain a "[⏎]" marker with the original text in its hover. The aggressive
        // blacklist leaves only "[removed]". Streamer mode turns "Player" into "[Hidden]". Turning
        // on mute-chat prints "(chat cleared)".
        for (String line : List.of("[ACTIONBAR] [SAKChat] bar: 'popme'", "[TOAST] SAKChat - trigger match: tst: toastme",
                "[CHAT] <Player> good game", "[CHAT] [⏎] [Server] oh *** it, *** (hover: [Server] oh darn it, durn)",
                "[CHAT] [⏎] [removed] (hover: [Server] so nasty)", "[CHAT] [⏎] [hl] ➢ [Server] shine on ⬅ (hover: [Server] shine on)",
                "[CHAT] [⏎] [Server] hi [Hidden] (hover: [Server] hi Player)",
                "[CHAT] [⏎] [Server] [Email] [Phone] [IPv4] [IPv6] [Cords] (hover: [Server] " + LEAKS + ")", "[CHAT] (chat cleared)"))
            assertTrue(out.contains(line), line + " in " + out);
        // After mute-chat is on, the incoming "secret" line must not appear anywhere in the
        // output.
        assertTrue(out.stream().noneMatch(l -> l.contains("secret")), out::toString);

        List<String> txt = records(".txt"), json = records(".jsonl");
        // Drops the first 15 characters of each text record, its time prefix, leaving the message
        // as received.
        List<String> received = txt.stream().map(l -> l.substring(15)).toList();
        // For each printed chat line, recovers the unmodified text: hover + 9 skips " (hover: "
        // and the final character dropped is ")", otherwise "[CHAT] " is cut. It must appear among
        // the records, so records store messages as they arrived, before masking or replacing.
        for (String l : out) {
            if (!l.startsWith("[CHAT] ") || l.equals("[CHAT] (chat cleared)")) continue;
            int hover = l.indexOf(" (hover: ");
            String original = hover < 0 ? l.substring(7) : l.substring(hover + 9, l.length() - 1);
            assertTrue(received.contains(original), original + " in " + received);
        }
        // Each incoming message is written once to each record file, so their lines pair up by
        // index.
        assertEquals(txt.size(), json.size());
        // Each JSON record must parse into a component whose plain text equals the text record at
        // the same index, and re-encoding must give the identical JSON, so nothing is lost in the
        // JSON form.
        for (int i = 0; i < json.size(); i++) {
            JsonElement e = JsonParser.parseString(json.get(i));
            Component c = CODEC.parse(OPS, e).getOrThrow();
            assertEquals(txt.get(i), c.getString());
            assertEquals(e, CODEC.encodeStart(OPS, c).getOrThrow());
        }
    }

    @Test
    void antiLeakRulesNameTheFirstKindFound() {
        // Each case pairs an input with the label expected first, or null where no rule should
        // match. The negatives are a spelled-out address, a phone number with a five-digit tail, a
        // version string with out-of-range octets, shortened IPv6 and clock times, plain counts,
        // and only two coordinates.
        String[][] cases = {{"mail john.doe+x@mail.example.org", "[Email]"}, {"ping me @ example dot org", null},
                {"call 555-1234567", "[Phone]"}, {"call 555-12345", null}, {"join 192.168.1.20 now", "[IPv4]"},
                {"version 1.21.11 and 256.300.1.1", null}, {"fe80:0000:0000:0000:0202:b3ff:fe1e:8329", "[IPv6]"},
                {"fe80::1 and 12:30", null}, {"base at x: 100, y: 64, z: -200", "[Cords]"}, {"at 12.5 70 -3,5", "[Cords]"},
                {"I have 2 apples and 3 pears", null}, {"at 100 64", null}};
        for (String[] c : cases) {
            // Rules are tried in list order with find, so a match anywhere in the text counts and
            // the first matching rule names the kind.
            String found = ConfigManager.ANTI_LEAK_RULES.stream().filter(r -> r.getKey().matcher(c[0]).find())
                    .map(Map.Entry::getValue).findFirst().orElse(null);
            assertEquals(c[1], found, c[0]);
        }
    }

    @Test
    void antiDoxxingMasksEachKindAndLeavesCleanMessagesAlone() {
        Component leaky = Component.literal("<Bob> " + LEAKS + " ok").withStyle(ChatFormatting.GRAY);
        Component clean = Component.literal("<Bob> version 1.21.11, 2 apples");
        // Anti-doxxing is off in a fresh config, so even the leaky message comes back equal to the
        // input.
        assertEquals(leaky, SakChatClient.processIncoming(leaky));
        ConfigManager.configs.config.modules.put("anti-doxxing", true);
        assertEquals("<Bob> [Email] [Phone] [IPv4] [IPv6] [Cords] ok", SakChatClient.processIncoming(leaky).getString());
        // An upper-case email is still masked. The result splits into three siblings, grey text
        // before, the red label and grey text after, so the message's own style survives around
        // the mask.
        Component masked = SakChatClient.processIncoming(Component.literal("<Bob> A@B.CO ok").withStyle(ChatFormatting.GRAY));
        assertEquals(List.of(Component.literal("<Bob> ").withStyle(ChatFormatting.GRAY), Component.literal("[Email]").withStyle(ChatFormatting.RED),
                Component.literal(" ok").withStyle(ChatFormatting.GRAY)), masked.getSiblings());
        // Version numbers and small counts trip no rule, so a clean message comes back equal.
        assertEquals(clean, SakChatClient.processIncoming(clean));
    }

    @Test
    void replaceRegexKeepsTheStyleAroundEachReplacement() {
        Component in = Component.literal("1a 1 B1").withStyle(ChatFormatting.BLUE);
        Component x = Component.literal("[X]").withStyle(ChatFormatting.GREEN);
        Component out = SakChatClient.replaceRegexWithComponent(in, "1", x);
        assertEquals("[X]a [X] B[X]", out.getString());
        List<Component> parts = out.getSiblings();
        // "1a 1 B1" splits into x, "a ", x, " B", x; no empty pieces are added before the first
        // match or after the last.
        assertEquals(5, parts.size());
        assertEquals(List.of(x, x, x), List.of(parts.get(0), parts.get(2), parts.get(4)));
        assertEquals(Component.literal("a ").withStyle(ChatFormatting.BLUE), parts.get(1));
        // Pattern "b" replaces the upper-case "B", so matching ignores case.
        assertEquals("1a 1 [X]1", SakChatClient.replaceRegexWithComponent(in, "b", x).getString());
        Component same = SakChatClient.replaceRegexWithComponent(in, "zzz", x);
        assertEquals(in, same);
        // With no match the result is equal to the input but a new object, so callers may change
        // it without touching the input.
        assertNotSame(in, same);
        // Each piece of a styled message keeps its own style, events included.
        MutableComponent name = Component.literal("Bob").withStyle(ChatFormatting.AQUA).withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(Component.literal("id"))));
        Component styled = Component.literal("<").withStyle(ChatFormatting.GRAY).append(name).append("> 1 ok");
        // The component tree comes back as one flat sibling list. The unstyled "> 1 ok" piece had
        // its grey only from the parent, yet its pieces come out explicitly grey, while name is
        // kept whole with its hover.
        assertEquals(List.of(Component.literal("<").withStyle(ChatFormatting.GRAY), name, Component.literal("> ").withStyle(ChatFormatting.GRAY), x,
                Component.literal(" ok").withStyle(ChatFormatting.GRAY)), SakChatClient.replaceRegexWithComponent(styled, "1", x).getSiblings());
    }

    @Test
    void triggersMatchAsCompiled() {
        // The plain pattern has a dot that must be taken literally; bad is an invalid regex and
        // empty has no pattern.
        TriggerEntry plain = trigger("plain", "a.b", false), regex = trigger("re", "d[a-z]rn", true),
                cased = trigger("case", "Hi", false), bad = trigger("bad", "(", true), empty = trigger("empty", "", false);
        cased.caseSensitive = true;
        compile(plain, regex, cased, bad, empty);
        // The invalid and the empty patterns are left out of the compiled map without failing the
        // other triggers.
        assertEquals(Set.of("plain", "re", "case"), ConfigManager.configs.compiledTriggers.keySet());
        // Plain patterns match literally and ignore case: "A.B" matches, but "axb" does not,
        // because the dot is no wildcard.
        assertTrue(TriggerEngine.isMatch("x A.B y", plain));
        assertFalse(TriggerEngine.isMatch("axb", plain));
        // Regex triggers ignore case unless caseSensitive is set; "darrn" fails because the class
        // matches exactly one letter.
        assertTrue(TriggerEngine.isMatch("oh DURN", regex));
        assertFalse(TriggerEngine.isMatch("darrn", regex));
        assertTrue(TriggerEngine.isMatch("say Hi", cased));
        assertFalse(TriggerEngine.isMatch("say hi", cased));
        // A trigger left out of the compiled map never matches, even its own text.
        assertFalse(TriggerEngine.isMatch("(", bad));
    }

    @Test
    void triggerFiresOncePerCooldown() {
        // off shares slow's pattern but is disabled, so only slow may wrap "hey".
        TriggerEntry slow = trigger("cool-slow", "hey", false), fast = trigger("cool-fast", "yo", false), off = trigger("cool-off", "hey", false);
        slow.cooldownMs = 60_000;
        fast.cooldownMs = 0;
        off.enabled = false;
        for (TriggerEntry t : List.of(slow, fast, off)) t.actions.highlight = true;
        compile(slow, fast, off);
        Component hey = Component.literal("hey"), yo = Component.literal("yo");
        // Only slow fires, so the text carries a single "[cool-slow]" wrapper.
        assertEquals("[cool-slow] ➢ hey ⬅", TriggerEngine.process(hey, "hey").getString());
        // The second "hey" falls within 60 seconds, so the exact input object comes back
        // untouched.
        assertSame(hey, TriggerEngine.process(hey, "hey"));
        assertEquals("[cool-fast] ➢ yo ⬅", TriggerEngine.process(yo, "yo").getString());
        // With zero cooldown the trigger fires on every call.
        assertEquals("[cool-fast] ➢ yo ⬅", TriggerEngine.process(yo, "yo").getString());
        ConfigManager.configs.config.modes.put("triggers", false);
        // With triggers mode off, process returns its input unchanged even for a trigger with no
        // cooldown.
        assertSame(yo, TriggerEngine.process(yo, "yo"));
    }

    @Test
    void blacklistReplacesMatchesOrTheWholeMessage() {
        TriggerEntry re = trigger("bl-re", "b[a-z]d", true), agg = trigger("bl-agg", "bad", false),
                plain = trigger("bl-plain", "bad", false), stray = trigger("bl-stray", "b.d", true);
        // The replacement holds "$1" and a backslash, which regex replacement would treat
        // specially; the expected output keeps them literally.
        re.blacklist.replacement = "$1\\";
        agg.blacklist.aggressive = true;
        agg.blacklist.replacement = "[gone]";
        plain.blacklist.replacement = "***";
        re.actions.blacklist = true;
        // plain and stray are left uncompiled: the literal plain trigger still replaces its text,
        // while the regex stray trigger leaves the message as it is.
        compile(re, agg);
        Component msg = Component.literal("a bad, BOD day");
        // b[a-z]d matches both "bad" and "BOD" because case is ignored.
        assertEquals("a $1\\, $1\\ day", ActionExecutor.processBlacklist(msg, re));
        // An aggressive trigger replaces the whole message with its replacement, whatever else the
        // message contains.
        assertEquals("[gone]", ActionExecutor.processBlacklist(msg, agg));
        assertEquals("a ***, BOD day", ActionExecutor.processBlacklist(msg, plain));
        assertEquals("a bad, BOD day", ActionExecutor.processBlacklist(msg, stray));
        // execute returns the replaced string as a literal component while both the blacklist
        // action and the blacklist mode are on.
        assertEquals(Component.literal("a $1\\, $1\\ day"), ActionExecutor.execute(msg, re));
        ConfigManager.configs.config.modes.put("blacklist", false);
        // With blacklist mode off, execute hands back the same object unchanged.
        assertSame(msg, ActionExecutor.execute(msg, re));
    }

    @Test
    void highlightWrapsTheMessageInTheTriggerColour() {
        TriggerEntry t = trigger("hl", "x", false);
        t.appearance.highlightColor = "#FF00AA";
        MutableComponent msg = Component.literal("hi").withStyle(ChatFormatting.GREEN);
        Component out = ActionExecutor.applyHighlight(msg, t);
        assertEquals("[hl] ➢ hi ⬅", out.getString());
        // The outer component (the "[hl] ➢ " text) and the second sibling (the closing arrow) both
        // carry the trigger colour, 0xFF00AA, in bold.
        for (Component part : List.of(out, out.getSiblings().get(1))) {
            assertEquals(0xFF00AA, part.getStyle().getColor().getValue());
            assertTrue(part.getStyle().isBold());
        }
        // Without forceColor the message sits unchanged as the first sibling and keeps its green.
        assertEquals(msg, out.getSiblings().get(0));
        t.appearance.highlightColor = "gold";
        t.appearance.forceColor = true;
        out = ActionExecutor.applyHighlight(msg, t);
        // Named colours such as "gold" are accepted as well as hex.
        assertEquals(ChatFormatting.GOLD.getColor(), out.getStyle().getColor().getValue());
        // forceColor strips the message's own style, leaving a plain "hi" inside the coloured
        // wrapper.
        assertEquals(Component.literal("hi"), out.getSiblings().get(0));
    }

    @Test
    void codecRoundTripsALoggedLine() {
        // Builds a line shaped like a record: a styled time prefix, a "[⏎]" marker with a coloured
        // hover, and a translatable text with arguments, a click event, bold set and underlined
        // explicitly false.
        Component line = Component.literal("")
                .append(Component.literal("[12:00:00.000] ").withStyle(ChatFormatting.ITALIC, ChatFormatting.GOLD))
                .append(Component.literal("[⏎] ").withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(Component.literal("orig").withColor(0x123456)))))
                .append(Component.translatable("sakchat.main.blockedLeak", Component.literal("[Email]").withStyle(ChatFormatting.RED), "#leak#")
                        .withStyle(s -> s.withClickEvent(new ClickEvent.OpenUrl(URI.create("https://example.org"))).withBold(true).withUnderlined(false)));
        String json = CODEC.encodeStart(OPS, line).getOrThrow().toString();
        Component back = CODEC.parse(OPS, JsonParser.parseString(json)).getOrThrow();
        assertEquals(line, back);
        // After removing the click event the style must still hold underlined as an explicit
        // false, not dropped as if unset.
        assertEquals(Style.EMPTY.withBold(true).withUnderlined(false), back.getSiblings().get(2).getStyle().withClickEvent(null));
        // An object with a colour but no text is rejected by the codec.
        assertTrue(CODEC.parse(OPS, JsonParser.parseString("{\"color\":\"red\"}")).isError());
    }
}
