/*
 * Builds and registers the client-side chat commands. /sc expands a configured shortcut with the
 * user's arguments and sends it as chat or as a command. /sakchat shows help, opens screens, saves
 * or reloads settings, and lists or edits modes, modules, triggers and shortcuts. Both command
 * trees are added to the dispatcher from one Fabric registration callback that registerAll sets
 * up. Every handler reads and changes the shared static ConfigManager.configs at call time, and
 * each edit is followed by the matching ConfigManager save call. Screen changes are queued with
 * execute on the client, and the update check runs on a background thread.
 */
package link.sakkit.sakchat.engine;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.config.PlaceholderRegistry;
import link.sakkit.sakchat.config.ShortcutsEntry;
import link.sakkit.sakchat.config.TriggerEntry;
import link.sakkit.sakchat.helpers.ChatLogger;
import link.sakkit.sakchat.ui.ConfigScreenBuilder;
import link.sakkit.sakchat.ui.DisplayerGui;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommands.argument;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommands.literal;

/**
 * Entry point for registering all client-side commands for SakChat.
 */
public class CommandsEngine {

    /**
     * Registers all SakChat client commands using Fabric's ClientCommandRegistrationCallback.
     */
    public static void registerAll() {
        // Commands registration
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Both trees go into the same dispatcher each time the callback fires. /sc and
            // /sakchat are separate root literals, so the order of these two calls does not change
            // how either is parsed.
            ShortcutsCommand.register(dispatcher);
            SakChatCommand.register(dispatcher);
        }
        );
    }

    // -----------------------
    // Shortcuts Commands
    // -----------------------
    private static class ShortcutsCommand {
        /**
         * Registers the shortcut command /sc.
         */
        public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
                // /sc <id> - case sensitive
                dispatcher.register(literal("sc")
                    .then(argument("id", StringArgumentType.string())
                            .suggests((context, builder) -> {
                                // getRemaining returns the text typed from the start of the
                                // argument, and it is lower-cased so the prefix match ignores
                                // case. For example, typing "Gr" offers an id stored as "greet".
                                // The suggestion inserts the id in its stored case, which matters
                                // because executeShortcut compares ids case-sensitively.
                                String input = builder.getRemaining().toLowerCase();
                                // Each entry whose lower-cased id starts with the typed text is
                                // offered, in the order of the shortcut list.
                                for (ShortcutsEntry entry : ConfigManager.configs.shortcuts) {
                                    if (entry.id.toLowerCase().startsWith(input)) {
                                        builder.suggest(entry.id);
                                    }
                                }
                                // buildFuture returns a future that is already complete, so the
                                // suggestions are computed on the calling thread before it
                                // returns.
                                return builder.buildFuture();
                            })
                            .executes(ctx -> executeShortcut(ctx, StringArgumentType.getString(ctx, "id"), ""))
                            .then(argument("args", StringArgumentType.greedyString())
                                    .executes(ctx -> executeShortcut(ctx, StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "args")))
                            )
                    ));
        }
    }

    // Pattern to split shortcut string specially respecting quotes
    private static final Pattern SC_PATTERN = Pattern.compile("([^\\s\"]+|\"[^\"]*\")\\s*");

    /**
     * Executes a shortcut command with optional raw arguments, replacing % placeholders.
     * If more args than % allow, appends remaining as one string.
     * Supports placeholders only if modules.placeholders is true.
     * @param context Command context
     * @param id Shortcut ID
     * @param rawArgs Raw arguments string, can be empty
     * @return always 1
     */
    private static int executeShortcut(CommandContext<FabricClientCommandSource> context, String id, String rawArgs) {
        // Any exception during lookup, parsing or expansion is logged and shown to the user as a
        // red failure message, and the method still returns 1.
        try {
            // Find the shortcut by ID
            ShortcutsEntry shortcut = null;
            // The scan compares ids with exact, case-sensitive equals and stops at the first hit.
            // When two entries share an id, the later one is never reached.
            for (ShortcutsEntry entry : ConfigManager.configs.shortcuts) {
                if (entry.id.equals(id)) {
                    shortcut = entry;
                    break;
                }
            }
    
            // Validate shortcut
            if (shortcut == null || shortcut.shortcut == null || !shortcut.enabled) {
                // A missing entry, an entry with no shortcut text and a disabled entry all get the
                // same message. The method then returns 1 without parsing arguments or sending
                // anything.
                ConfigManager.LOGGER.info("Shortcut ID not found or disabled: {}", id);
                // The message is the translated failure text, then the id in bold italics between
                // quotes, then the not-found text. The trailing withStyle on the root makes the
                // whole chain red, because the id part sets no color of its own.
                MutableComponent error = Component.translatable("sakchat.command.failed")
                        .append(Component.literal(": '" + id + "' ").withStyle(ChatFormatting.ITALIC, ChatFormatting.BOLD))
                        .append(Component.translatable("sakchat.command.shortcut.notFound"))
                        .withStyle(ChatFormatting.RED);
                context.getSource().sendFeedback(error);
                return 1;
            }
    
            // Parse arguments using special regex respecting quotes
            List<String> argsList = new ArrayList<>();
            // The pattern takes a token as either a run without whitespace or double quotes, or a
            // double-quoted run, and eats the whitespace after it. So `a "b c" d` yields `a`, `b c`
            // and `d`: the quotes around a token ("..." or '...') are dropped, while a lone quote
            // stays. An empty rawArgs yields no arguments, and the shortcut text is used unchanged.
            Matcher m = SC_PATTERN.matcher(rawArgs);
            // find() scans left to right for the next token and skips any character that cannot
            // begin one. A double quote with no closing partner cannot begin a token, so the input
            // a "b gives the arguments a and b, and the stray quote is dropped.
            while (m.find()) {
                String arg = m.group(1);
                // Only a token of two or more characters that starts and ends with the same kind
                // of quote loses its outer quotes. The pattern does not group on single quotes, so
                // 'x' becomes x, but 'x y' gives the two arguments 'x and y' unchanged. A quoted
                // empty token "" becomes an empty argument.
                if (arg.length() > 1 && (arg.startsWith("'") && arg.endsWith("'") || arg.startsWith("\"") && arg.endsWith("\""))) {
                    arg = arg.substring(1, arg.length() - 1);
                }
                argsList.add(arg);
            }
    
            // Replace placeholders
            String resultText = shortcut.shortcut;
    
            // Replace each % with args in order
            int argIndex = 0;
            // Each "%" takes the next parsed argument, left to right. The loop stops when either
            // runs out, so extra "%" marks stay in the text when there are too few arguments. For
            // example, "msg % hi %" with arguments "bob a b" becomes "msg bob hi a", and "b" is
            // handled by the block below. The search goes on after the inserted argument, so a "%"
            // inside an argument is kept as text.
            int at = resultText.indexOf('%');
            // at is the index of the next unfilled % in the current text, and argIndex counts the
            // arguments used so far.
            while (at >= 0 && argIndex < argsList.size()) {
                String arg = argsList.get(argIndex);
                resultText = resultText.substring(0, at) + arg + resultText.substring(at + 1);
                // The search resumes from at + arg.length(), which is just after the inserted
                // text. For "a%b%" with arguments x and y, the first % at index 1 gives "axb%".
                // The search then starts at 2, finds the % at 3, and the result is "axby".
                at = resultText.indexOf('%', at + arg.length());
                argIndex++;
            }
    
            // If more args than % placeholders, append remaining args joined with space
            if (argIndex < argsList.size()) {
                // The leftover arguments are joined with single spaces, and the isEmpty test
                // before each separator avoids a leading space. An empty argument adds no
                // separator while nothing has been collected yet, so the leftovers "" and "z" give
                // just "z".
                StringBuilder remaining = new StringBuilder();
                for (int i = argIndex; i < argsList.size(); i++) {
                    if (!remaining.isEmpty()) remaining.append(" ");
                    remaining.append(argsList.get(i));
                }
                // Add a space before remaining if needed
                if (!resultText.endsWith(" ") && !remaining.isEmpty()) {
                    // With text "say hi" and leftover "there", the result is "say hi there". If
                    // the text already ends with a space, no space is added. If every leftover was
                    // empty, neither a space nor any text is added.
                    resultText += " ";
                }
                resultText += remaining.toString();
            }
    
            // Replace static placeholders only if module enabled
            if (ConfigManager.configs.config.modules.getOrDefault("placeholders", true)) {
                // Placeholder values are resolved at call time.
                for (var entry : PlaceholderRegistry.PLACEHOLDERS.entrySet()) {
                    // A registry key k is looked for in the text as {k}. Because of the
                    // getOrDefault above, expansion is on when the modules map has no
                    // "placeholders" key at all, and off only when that key is present and false.
                    String key = "{" + entry.getKey() + "}";
                    // Thanks to the contains check, suppliers are called only for keys that appear
                    // in the text. A key that does appear is computed once, and String.replace
                    // puts that same value at every occurrence.
                    if (resultText.contains(key)) {
                        // Entries are handled in the map's iteration order. A value is not scanned
                        // again for its own key. If a value contains the braces of a key handled
                        // later, that key is expanded in turn.
                        resultText = resultText.replace(key, entry.getValue().get());
                    }
                }
            }
    
            // Send message or command based on shortcut type
            try {
                // isCommand picks the channel. When it is set, the expanded text goes to
                // sendCommand; otherwise sendChat sends it as an ordinary chat message.
                if (shortcut.isCommand) {
                    // player is read at send time. If it is null, or if either send call throws,
                    // the inner catch logs a warning and the user gets no chat feedback. Failures
                    // before this point reach the outer catch, which does show a message.
                    context.getSource().getClient().player.connection.sendCommand(resultText);
                } else {
                    context.getSource().getClient().player.connection.sendChat(resultText);
                }
            } catch (Exception e) {
                ConfigManager.LOGGER.warn("Failed to send message/command: {} Error: {}", resultText, e);
            }
        } catch (Exception e) {
            // Only the exception's message is logged, without its stack. The user sees the generic
            // translated failure line, which does not include the id.
            ConfigManager.LOGGER.warn("Failed to execute shortcut {} due to {}", id, e.getMessage());
            context.getSource().sendFeedback(Component.translatable("sakchat.command.failed").withStyle(ChatFormatting.RED));
        }
        // Success and every handled failure both end here with 1, so the result passed back to
        // Brigadier never shows a failure.
        return 1;
    }

    // -----------------------
    // SakChat Main Commands
    // -----------------------
    private final static class SakChatCommand {
        /**
         * Map.of builds an immutable map whose iteration order is unspecified, so the fallback
         * module listing below may print in any order. The map is used for the listing when the
         * config has no module entries, and for suggestions when the modules map is null.
         */
        private static final Map<String, String> KNOWN_MODULES = Map.of(
                "triggers", "Trigger system",
                "shortcuts", "Shortcuts system",
                "placeholder", "Placeholder engine",
                "gui", "Configuration GUI"
        );

        /**
         * Registers the main SakChat command `/sakchat`.
         *
         * @param dispatcher The command dispatcher to register into.
         */
        public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
            // One literal root carries every subcommand, chained with then. Each executes lambda
            // is a separate handler. All reads of ConfigManager.configs happen inside these
            // lambdas when they run, not at registration, so a later call sees reloads and edits.
            dispatcher.register(literal("sakchat")
                    .then(literal("help")
                            .executes(ctx -> {
                                // getString resolves the translation on the client before
                                // sendHeader wraps it, because the header is built as a plain
                                // literal string.
                                sendHeader(ctx.getSource(), Component.translatable("sakchat.command.help.header").getString());

                                // Commands and descriptions
                                String[][] helpEntries = new String[][]{
                                        {"sakchat.command.help.cmd.help", "sakchat.command.help.desc.help"},
                                        {"sakchat.command.help.cmd.gui", "sakchat.command.help.desc.gui"},
                                        {"sakchat.command.help.cmd.reload", "sakchat.command.help.desc.reload"},
                                        {"sakchat.command.help.cmd.check", "sakchat.command.help.desc.check"},
                                        {"sakchat.command.help.cmd.save", "sakchat.command.help.desc.save"},
                                        {"sakchat.command.help.cmd.configEntry", "sakchat.command.help.desc.configEntry"},

                                        {"sakchat.command.help.cmd.modes.list", "sakchat.command.help.desc.modes.list"},
                                        {"sakchat.command.help.cmd.modes.toggle", "sakchat.command.help.desc.modes.toggle"},
                                        {"sakchat.command.help.cmd.modules.list", "sakchat.command.help.desc.modules.list"},
                                        {"sakchat.command.help.cmd.modules.toggle", "sakchat.command.help.desc.modules.toggle"},

                                        {"sakchat.command.help.cmd.triggers.list", "sakchat.command.help.desc.triggers.list"},
                                        {"sakchat.command.help.cmd.triggers.info", "sakchat.command.help.desc.triggers.info"},
                                        {"sakchat.command.help.cmd.triggers.toggle", "sakchat.command.help.desc.triggers.toggle"},
                                        {"sakchat.command.help.cmd.triggers.remove", "sakchat.command.help.desc.triggers.remove"},

                                        {"sakchat.command.help.cmd.shortcuts.list", "sakchat.command.help.desc.shortcuts.list"},
                                        {"sakchat.command.help.cmd.shortcuts.toggleplace", "sakchat.command.help.desc.shortcuts.toggleplace"},
                                        {"sakchat.command.help.cmd.shortcuts.remove", "sakchat.command.help.desc.shortcuts.remove"},
                                };

                                // Each pair holds a command-text key and a description key. Each
                                // pair is sent as one line through the layout key, which takes the
                                // white command and yellow description as its two arguments. The
                                // outer gray colors only the text that the layout adds around
                                // them.
                                for (String[] entry : helpEntries) {
                                    MutableComponent cmdComponent = Component.translatable(entry[0]).withStyle(ChatFormatting.WHITE);
                                    MutableComponent descComponent = Component.translatable(entry[1]).withStyle(ChatFormatting.YELLOW);
                                    ctx.getSource().sendFeedback(
                                            Component.translatable("sakchat.command.help.layout", cmdComponent, descComponent)
                                                    .withStyle(ChatFormatting.GRAY)
                                    );
                                }

                                return 1;
                            }))
                    .then(literal("gui")
                            .executes(context -> {
                                // client.execute queues the screen switch as a task for the client
                                // thread instead of switching inside the command handler. As a
                                // result, the green processing message below is sent before the
                                // screen opens.
                                Minecraft client = context.getSource().getClient();
                                client.execute(() -> {
                                    Screen configScreen = ConfigScreenBuilder.build(null); // No parent for root GUI.
                                    client.gui.setScreen(configScreen);
                                });

                                // Send feedback to client.
                                context.getSource().sendFeedback(Component.translatable("sakchat.command.gui.processing").withStyle(ChatFormatting.GREEN));
                                return 1;
                            }
                            ))
                    .then(literal("reload")
                            .requires(source -> ConfigManager.configs.config.devMode)
                            .executes(ctx -> {
                                // Nested Check. For extra safety.
                                if (ConfigManager.configs.config.devMode) {
                                    // The requires predicate hides and blocks the node while
                                    // devMode is false at parse time. The check here repeats it at
                                    // execution time. loadConfig runs before the feedback, so the
                                    // green message is sent only after loading returns without
                                    // throwing.
                                    ConfigManager.loadConfig();
                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.reload.processing").withStyle(ChatFormatting.GREEN));
                                } else {
                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.notAllowed").withStyle(ChatFormatting.RED));
                                }
                                return 1;
                            }))
                        .then(literal("display")
                                .executes(context -> {
                                    // The client comes from Minecraft.getInstance, not from the
                                    // command source. When no level is loaded, meaning no world is
                                    // joined, the command returns 0 and shows nothing.
                                    Minecraft mc = Minecraft.getInstance();
                                    if (mc.level == null) return 0;

                                    // Resolve current context folder / file.
                                    String contextFolder;
                                    try {
                                        // getDeclaredMethod finds the method by name and by the
                                        // Minecraft parameter type, whatever its access, and
                                        // setAccessible allows the call if it is not public.
                                        // invoke with a null receiver works only for a static
                                        // method. A missing method, a non-static one or one that
                                        // throws all land in the catch and use the fallback
                                        // folder.
                                        Method resolveMethod = ChatLogger.class.getDeclaredMethod("resolveContextFolder", Minecraft.class);
                                        resolveMethod.setAccessible(true);
                                        contextFolder = (String) resolveMethod.invoke(null, mc);
                                    } catch (Exception e) {
                                        contextFolder = "singleplayer"; // Fallback only on crash.
                                    }

                                    // LocalDate.now reads the system clock in the default time
                                    // zone, and toString gives the ISO year-month-day form. The
                                    // file looked up is therefore the one named for today's local
                                    // date.
                                    String date = LocalDate.now().toString();
                                    // Log files live in sakchat/records under the game directory.
                                    // normalize removes "." and ".." parts, so the path is in
                                    // canonical form.
                                    Path baseDir = FabricLoader.getInstance().getGameDir()
                                            .resolve("sakchat").resolve("records")
                                            .toAbsolutePath().normalize();
                                    // The target is <game dir>/sakchat/records/<context
                                    // folder>/<today's date>.jsonl.
                                    Path fileTarget = baseDir.resolve(contextFolder)
                                            .resolve(date + ".jsonl")
                                            .toAbsolutePath().normalize();

                                    // If the file is missing, or a directory has that name, the
                                    // command returns 0 without any message, so the player sees
                                    // nothing happen.
                                    if (!Files.exists(fileTarget) || !Files.isRegularFile(fileTarget)) {
                                        return 0;
                                    }

                                    mc.execute(() -> {
                                        // Reading the file and building the screen both happen
                                        // inside the queued task, so the file is read on the
                                        // client thread rather than in the command handler.
                                        Component content = ChatLogger.loadChatComponents(fileTarget);

                                        Component title = Component.literal(
                                                "Log: " + fileTarget.getFileName()
                                        );

                                        mc.gui.setScreen(new DisplayerGui(title, content));
                                    });

                                    return 1;
                                })
                                .then(argument("path", StringArgumentType.greedyString())
                                        .executes(context -> {
                                            // greedyString takes the rest of the input, so the
                                            // path may contain spaces and slashes, for example
                                            // server one/log.
                                            String inputPath = StringArgumentType.getString(context, "path");

                                            Path baseDir = FabricLoader.getInstance().getGameDir().resolve("sakchat").resolve("records").toAbsolutePath().normalize();
                                            // resolve returns inputPath itself when it is
                                            // absolute, and normalize folds any ".." parts. Both
                                            // absolute paths and paths with ".." are therefore
                                            // judged by where they actually point.
                                            Path fileTarget = baseDir.resolve(inputPath).toAbsolutePath().normalize();

                                            // SECURITY: Disallow navigation outside baseDir
                                            if (!fileTarget.startsWith(baseDir)) {
                                                // Path.startsWith compares whole name elements, so a
                                                // sibling folder such as records2 does not count as
                                                // inside records. A rejected path returns 0 with no
                                                // message.
                                                return 0;
                                            }

                                            // Translate old logs to new ones.
                                            String stringPath = fileTarget.toString();
                                            // Some examples: server/log.txt becomes
                                            // server/log.jsonl, server/log becomes
                                            // server/log.jsonl, and a name that already ends in
                                            // .jsonl is kept as it is.
                                            if (stringPath.endsWith(".txt")) {
                                                // Path.of parses the edited string again on the
                                                // default file system. The string came from an
                                                // absolute path, so the result is still absolute.
                                                fileTarget = Path.of(stringPath.substring(0, stringPath.length() - 4) + ".jsonl");
                                            }
                                             else if (!stringPath.endsWith(".jsonl")) {
                                                 fileTarget = Path.of(stringPath + ".jsonl");
                                            }

                                            // The existence test uses the rewritten name. An old
                                            // .txt name opens only if a .jsonl file with the same
                                            // base name exists; otherwise the command returns 0
                                            // silently.
                                            if (!Files.exists(fileTarget) || !Files.isRegularFile(fileTarget)) {
                                                return 0;
                                            }

                                            // The value is copied into a final variable because
                                            // fileTarget is reassigned above, and a lambda can
                                            // capture only effectively final locals.
                                            final Path finalFileTarget = fileTarget;

                                            Minecraft mc = Minecraft.getInstance();
                                            mc.execute(() -> {
                                                Component content = ChatLogger.loadChatComponents(finalFileTarget);

                                                // Unlike the no-argument form, this title has a
                                                // hover tooltip that shows the full absolute path of
                                                // the opened file.
                                                Component title = Component.literal("Log: " + finalFileTarget.getFileName()).withStyle(style -> style.withHoverEvent(
                                                        new HoverEvent.ShowText(Component.literal(finalFileTarget.toString()))
                                                ));

                                                mc.gui.setScreen(new DisplayerGui(title, content));
                                            });

                                            return 1;
                                        })
                                )
                        )
                    .then(literal("check")
                            .executes(ctx -> {
                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.check.processing").withStyle(ChatFormatting.GREEN));
                                // The "processing" feedback is sent before the update check
                                // starts, so it appears whatever the check does. The check runs
                                // on another thread, so a slow update server does not freeze the
                                // game.
                                CompletableFuture.runAsync(ConfigManager::checkUpdates);
                                // The command returns 1 at once and does not wait for
                                // checkUpdates. runAsync without an executor runs the task on the
                                // common fork-join pool.
                                return 1;
                            })
                    )
                    .then(literal("save")
                            .executes(ctx -> {
                                // The save comes first and the report second, so the green message
                                // follows a save call that returned. An exception from saveConfig
                                // would propagate out of the handler instead.
                                ConfigManager.saveConfig();
                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.save.processing").withStyle(ChatFormatting.GREEN));
                                return 1;
                            })
                    )
                    .then(literal("config")
                            .executes(ctx -> {
                                // The header is sent before the null check. With no config loaded,
                                // the player sees the title followed by the red not-loaded line.
                                sendHeader(ctx.getSource(), Component.translatable("sakchat.command.status.title").getString());

                                if (ConfigManager.configs == null) {
                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.status.configNotLoaded").withStyle(ChatFormatting.RED));
                                    return 1;
                                }

                                // --- Modes section ---
                                Map<String, Boolean> modes = ConfigManager.configs.config.modes;
                                // Each map is printed in its own iteration order, one line per key
                                // as key = value, green for true and red for false. A null or
                                // empty map gets a single placeholder line instead.
                                Map<String, Boolean> modules = ConfigManager.configs.config.modules;

                                // Section titles are indented by one space and entries by two, so
                                // the entries sit under their aqua section title.
                                ctx.getSource().sendFeedback(Component.literal(" ").append(Component.translatable("sakchat.command.status.modesTitle").withStyle(ChatFormatting.AQUA)));
                                if (modes != null && !modes.isEmpty()) {
                                    modes.forEach((k, v) -> {
                                        ChatFormatting color = v ? ChatFormatting.GREEN : ChatFormatting.RED;
                                        ctx.getSource().sendFeedback(
                                                Component.literal("  ").withStyle(ChatFormatting.GRAY)
                                                        .append(Component.literal("- "))
                                                        .append(Component.literal(k).withStyle(ChatFormatting.WHITE))
                                                        .append(Component.literal(" = ").withStyle(ChatFormatting.GRAY))
                                                        .append(Component.literal(String.valueOf(v)).withStyle(color))
                                        );
                                    });
                                } else {
                                    ctx.getSource().sendFeedback(
                                            Component.literal("  ").withStyle(ChatFormatting.GRAY)
                                                    .append(Component.literal("- "))
                                                    .append(Component.translatable("sakchat.command.status.noModes").withStyle(ChatFormatting.WHITE))
                                    );
                                }

                                // --- Modules section ---
                                ctx.getSource().sendFeedback(Component.literal(" ").append(Component.translatable("sakchat.command.status.modulesTitle").withStyle(ChatFormatting.AQUA)));
                                // The modules section uses the same line layout and colors as the
                                // modes section above.
                                if (modules != null && !modules.isEmpty()) {
                                    modules.forEach((k, v) -> {
                                        ChatFormatting color = v ? ChatFormatting.GREEN : ChatFormatting.RED;
                                        ctx.getSource().sendFeedback(
                                                Component.literal("  ").withStyle(ChatFormatting.GRAY)
                                                        .append(Component.literal("- "))
                                                        .append(Component.literal(k).withStyle(ChatFormatting.WHITE))
                                                        .append(Component.literal(" = ").withStyle(ChatFormatting.GRAY))
                                                        .append(Component.literal(String.valueOf(v)).withStyle(color))
                                        );
                                    });
                                } else {
                                    ctx.getSource().sendFeedback(
                                            Component.literal("  ").withStyle(ChatFormatting.GRAY)
                                                    .append(Component.literal("- "))
                                                    .append(Component.translatable("sakchat.command.status.noModes").withStyle(ChatFormatting.WHITE))
                                    );
                                }

                                return 1;
                            }))
                    .then(literal("modes")
                            .then(literal("list")
                                    .executes(ctx -> {
                                        // Entries are printed through the shared list.entry
                                        // translation, which takes the styled key and value as its
                                        // two arguments. A null or empty map ends after the header
                                        // with one red line.
                                        Map<String, Boolean> modes = ConfigManager.configs.config.modes;

                                        sendHeader(ctx.getSource(), Component.translatable("sakchat.command.modes.title").getString());

                                        if (modes == null || modes.isEmpty()) {
                                            ctx.getSource().sendFeedback(Component.translatable("sakchat.command.status.noModes").withStyle(ChatFormatting.RED));
                                            return 1;
                                        }

                                        modes.forEach((k, v) -> {
                                            ChatFormatting color = v ? ChatFormatting.GREEN : ChatFormatting.RED;

                                            MutableComponent entryValue = Component.literal(String.valueOf(v)).withStyle(color);
                                            MutableComponent entryKey = Component.literal(k).withStyle(ChatFormatting.WHITE);

                                            ctx.getSource().sendFeedback(
                                                    Component.translatable("sakchat.command.list.entry", entryKey, entryValue)
                                                            .withStyle(ChatFormatting.GRAY));
                                        });

                                        return 1;
                                    }))

                            .then(literal("toggle")
                                    .then(argument("mode", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                // The suggestions are the current mode names, or
                                                // none when the modes map is null.
                                                Map<String, Boolean> modes = ConfigManager.configs.config.modes;
                                                return SharedSuggestionProvider.suggest(modes == null ? List.of() : modes.keySet(), builder);
                                            })
                                            .then(argument("value", BoolArgumentType.bool())
                                                    .executes(ctx -> {
                                                        // word() accepts only characters allowed in an
                                                        // unquoted argument, so a mode name must be a single
                                                        // token. bool() parses true or false.
                                                        String mode = StringArgumentType.getString(ctx, "mode");
                                                        boolean value = BoolArgumentType.getBool(ctx, "value");

                                                        // Only existing keys can be set. An unknown name
                                                        // returns 0 with a red message and nothing is saved,
                                                        // so this command never adds a new mode.
                                                        if (ConfigManager.configs.config.modes == null || !ConfigManager.configs.config.modes.containsKey(mode)) {
                                                            ctx.getSource().sendFeedback(Component.translatable("sakchat.command.modes.notFound", mode).withStyle(ChatFormatting.RED));
                                                            return 0;
                                                        }

                                                        ConfigManager.configs.config.modes.put(mode, value);
                                                        // The map is changed in place, so the new value
                                                        // applies at once, and saveConfigFile then writes it
                                                        // out.
                                                        ConfigManager.saveConfigFile();

                                                        // Colored output
                                                        ChatFormatting color = value ? ChatFormatting.GREEN : ChatFormatting.RED;
                                                        MutableComponent modeComponent = Component.literal(mode).withStyle(ChatFormatting.AQUA);
                                                        MutableComponent valueComponent = Component.literal(String.valueOf(value)).withStyle(color);

                                                        // The success key gets the aqua mode name and the
                                                        // colored new value as its arguments.
                                                        ctx.getSource().sendFeedback(
                                                                Component.translatable("sakchat.command.modes.set.success", modeComponent, valueComponent)
                                                        );
                                                        return 1;
                                                    })))))

                    // ----- MODULES -----
                    .then(literal("modules")
                            .then(literal("list")
                                    .executes(ctx -> {

                                        sendHeader(ctx.getSource(), Component.translatable("sakchat.command.modules.title").getString());

                                        Map<String, Boolean> modules = ConfigManager.configs.config.modules;

                                        if (modules != null && !modules.isEmpty()) {
                                            modules.forEach((k, v) -> {
                                                // String.valueOf followed by parseBoolean turns a
                                                // null value into "null" and therefore false, so a
                                                // null shows in red instead of failing. Only a true
                                                // value is green.
                                                boolean isTrue = Boolean.parseBoolean(String.valueOf(v));
                                                ChatFormatting color = isTrue ? ChatFormatting.GREEN : ChatFormatting.RED;

                                                MutableComponent entryKey = Component.literal(k).withStyle(ChatFormatting.WHITE);
                                                MutableComponent entryValue = Component.literal(String.valueOf(v)).withStyle(color);

                                                ctx.getSource().sendFeedback(
                                                        Component.translatable("sakchat.command.list.entry", entryKey, entryValue)
                                                                .withStyle(ChatFormatting.GRAY));
                                            });
                                            return 1;
                                        }

                                        // fallback to known modules if config empty
                                        KNOWN_MODULES.forEach((k, v) -> {
                                            // When the map is null or empty, the fixed module
                                            // names are listed with their descriptions in yellow.
                                            // These lines carry no on or off state.
                                            MutableComponent entryKey = Component.literal(k).withStyle(ChatFormatting.WHITE);
                                            MutableComponent entryValue = Component.literal(v).withStyle(ChatFormatting.YELLOW);

                                            ctx.getSource().sendFeedback(
                                                    Component.translatable("sakchat.command.list.entry", entryKey, entryValue)
                                                            .withStyle(ChatFormatting.GRAY));
                                        });

                                        return 1;
                                    }))
                            .then(literal("toggle")
                                    .then(argument("module", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                // With a null map, the fixed names from
                                                // KNOWN_MODULES are suggested; otherwise the
                                                // configured module keys are suggested.
                                                Map<String, Boolean> modules = ConfigManager.configs.config.modules;
                                                if (modules == null) {
                                                    return SharedSuggestionProvider.suggest(KNOWN_MODULES.keySet(), builder);
                                                } else {
                                                    return SharedSuggestionProvider.suggest(modules.keySet(), builder);
                                                }
                                            })
                                            .then(argument("value", BoolArgumentType.bool())
                                                    .executes(ctx -> {
                                                        String module = StringArgumentType.getString(ctx, "module");
                                                        boolean value = BoolArgumentType.getBool(ctx, "value");

                                                        // As with modes, the name must already be a key in
                                                        // the modules map, so no new module is ever created
                                                        // here.
                                                        if (ConfigManager.configs.config.modules == null || !ConfigManager.configs.config.modules.containsKey(module)) {
                                                            ctx.getSource().sendFeedback(Component.translatable("sakchat.command.modules.notFound", module).withStyle(ChatFormatting.RED));
                                                            return 0;
                                                        }

                                                        ConfigManager.configs.config.modules.put(module, value);
                                                        // The flow matches the modes toggle: the map is
                                                        // changed in place and then written out with
                                                        // saveConfigFile.
                                                        ConfigManager.saveConfigFile();

                                                        // colored output
                                                        ChatFormatting color = value ? ChatFormatting.GREEN : ChatFormatting.RED;
                                                        MutableComponent moduleComponent = Component.literal(module).withStyle(ChatFormatting.AQUA);
                                                        MutableComponent valueComponent = Component.literal(String.valueOf(value)).withStyle(color);

                                                        ctx.getSource().sendFeedback(
                                                                Component.translatable("sakchat.command.modules.set.success", moduleComponent, valueComponent)
                                                        );
                                                        return 1;
                                                    })))))

                    // ----- TRIGGERS -----
                    .then(literal("triggers")
                            .then(literal("list")
                                    .executes(ctx -> {

                                        // The trigger list is read at call time. A null or empty
                                        // list ends after the header with one red line.
                                        List<TriggerEntry> triggers = ConfigManager.configs.triggers;

                                        sendHeader(ctx.getSource(), Component.translatable("sakchat.command.triggers.title").getString());

                                        if (triggers == null || triggers.isEmpty()) {
                                            ctx.getSource().sendFeedback(
                                                    Component.translatable("sakchat.command.triggers.noTriggers").withStyle(ChatFormatting.RED)
                                            );
                                            return 1;
                                        }

                                        // Each trigger gets one line, in list order. The id, the
                                        // enabled or disabled text and the raw pattern are the
                                        // three arguments of the list entry key.
                                        for (TriggerEntry t : triggers) {
                                            ChatFormatting statusColor = t.enabled ? ChatFormatting.GREEN : ChatFormatting.RED;

                                            MutableComponent statusComponent = Component.translatable(t.enabled ? "sakchat.enabled" : "sakchat.disabled").withStyle(statusColor);
                                            MutableComponent idComponent = Component.literal(t.id).withStyle(ChatFormatting.WHITE);
                                            MutableComponent patternComponent = Component.literal(t.pattern).withStyle(ChatFormatting.YELLOW);

                                            ctx.getSource().sendFeedback(
                                                    Component.translatable(
                                                            "sakchat.command.triggers.list.entry",
                                                            idComponent, statusComponent, patternComponent
                                                    ).withStyle(ChatFormatting.GRAY));
                                        }

                                        return 1;
                                    }))
                            .then(literal("info")
                                    .then(argument("id", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                // These suggestions, like those for toggle and
                                                // remove below, list every trigger id in list order,
                                                // or none when the list is null.
                                                if (ConfigManager.configs.triggers == null) return SharedSuggestionProvider.suggest(List.of(), builder);
                                                List<String> ids = ConfigManager.configs.triggers.stream().map(tr -> tr.id).collect(Collectors.toList());
                                                return SharedSuggestionProvider.suggest(ids, builder);
                                            })
                                            .executes(ctx -> {
                                                String id = StringArgumentType.getString(ctx, "id");
                                                // findTriggerById matches exactly and
                                                // case-sensitively and returns the first hit, so
                                                // when ids are duplicated only the first trigger is
                                                // shown.
                                                TriggerEntry t = findTriggerById(id);
                                                if (t == null) {
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.notFound", Component.literal(id).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.RED));
                                                    return 0;
                                                }

                                                // The translated title takes the id as an argument
                                                // and is turned into a plain string for the gold
                                                // header.
                                                sendHeader(ctx.getSource(), Component.translatable("sakchat.command.triggers.info.title", id).getString());

                                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.info.pattern", Component.literal(t.pattern).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.GRAY));
                                                MutableComponent statusVal = Component.translatable(t.enabled ? "sakchat.enabled" : "sakchat.disabled").withStyle(t.enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
                                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.info.enabled", statusVal).withStyle(ChatFormatting.GRAY));

                                                // regex and caseSensitive share one line. Each flag
                                                // is shown as true or false, green when true and red
                                                // when false.
                                                MutableComponent regexVal = Component.literal(String.valueOf(t.regex)).withStyle(t.regex ? ChatFormatting.GREEN : ChatFormatting.RED);
                                                MutableComponent csVal = Component.literal(String.valueOf(t.caseSensitive)).withStyle(t.caseSensitive ? ChatFormatting.GREEN : ChatFormatting.RED);
                                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.info.options", regexVal, csVal).withStyle(ChatFormatting.GRAY));

                                                // The actions, appearance and sound lines each
                                                // appear only when that part of the trigger is
                                                // non-null. A trigger without them prints only
                                                // pattern, state and options.
                                                if (t.actions != null) {
                                                    MutableComponent soundAct = Component.literal(String.valueOf(t.actions.sound)).withStyle(t.actions.sound ? ChatFormatting.GREEN : ChatFormatting.RED);
                                                    MutableComponent hudAct = Component.literal(String.valueOf(t.actions.hudPopup)).withStyle(t.actions.hudPopup ? ChatFormatting.GREEN : ChatFormatting.RED);
                                                    MutableComponent highAct = Component.literal(String.valueOf(t.actions.highlight)).withStyle(t.actions.highlight ? ChatFormatting.GREEN : ChatFormatting.RED);
                                                    MutableComponent toastAct = Component.literal(String.valueOf(t.actions.toast)).withStyle(t.actions.toast ? ChatFormatting.GREEN : ChatFormatting.RED);
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.info.actions", soundAct, hudAct, highAct, toastAct).withStyle(ChatFormatting.GRAY));
                                                }

                                                if (t.appearance != null) {
                                                    MutableComponent colorVal = Component.literal(t.appearance.highlightColor).withStyle(ChatFormatting.WHITE);
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.info.appearance", colorVal).withStyle(ChatFormatting.GRAY));
                                                }

                                                if (t.sound != null) {
                                                    MutableComponent soundId = Component.literal(t.sound.id).withStyle(ChatFormatting.WHITE);
                                                    MutableComponent volVal = Component.literal(String.valueOf(t.sound.volume)).withStyle(ChatFormatting.YELLOW);
                                                    MutableComponent pitchVal = Component.literal(String.valueOf(t.sound.pitch)).withStyle(ChatFormatting.YELLOW);
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.info.sound", soundId, volVal, pitchVal).withStyle(ChatFormatting.GRAY));
                                                }

                                                return 1;
                                            })))
                            .then(literal("toggle")
                                    .then(argument("id", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                if (ConfigManager.configs.triggers == null) return SharedSuggestionProvider.suggest(List.of(), builder);
                                                List<String> ids = ConfigManager.configs.triggers.stream().map(tr -> tr.id).collect(Collectors.toList());
                                                return SharedSuggestionProvider.suggest(ids, builder);
                                            })
                                            .executes(ctx -> {
                                                String id = StringArgumentType.getString(ctx, "id");
                                                TriggerEntry entry = findTriggerById(id);
                                                if (entry == null) {
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.notFound", Component.literal(id).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.RED));
                                                    return 0;
                                                }

                                                // The flag is flipped in place on the first matching
                                                // entry, and saveTriggers then writes the list. The
                                                // message shows the state after the flip.
                                                entry.enabled = !entry.enabled;
                                                ConfigManager.saveTriggers();

                                                MutableComponent idComponent = Component.literal(id).withStyle(ChatFormatting.AQUA);
                                                MutableComponent stateComponent = Component.translatable(entry.enabled ? "sakchat.enabled" : "sakchat.disabled").withStyle(entry.enabled ? ChatFormatting.GREEN : ChatFormatting.RED);

                                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.toggle.success", idComponent, stateComponent));
                                                return 1;
                                            })))
                            .then(literal("remove")
                                    .then(argument("id", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                if (ConfigManager.configs.triggers == null) return SharedSuggestionProvider.suggest(List.of(), builder);
                                                List<String> ids = ConfigManager.configs.triggers.stream().map(tr -> tr.id).collect(Collectors.toList());
                                                return SharedSuggestionProvider.suggest(ids, builder);
                                            })
                                            .executes(ctx -> {
                                                String id = StringArgumentType.getString(ctx, "id");
                                                if (ConfigManager.configs.triggers == null) {
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.notFound", Component.literal(id).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.RED));
                                                    return 0;
                                                }

                                                // removeIf drops every entry with this id, so
                                                // duplicates all go at once, whereas info and toggle
                                                // act only on the first match. When nothing matched,
                                                // nothing is saved.
                                                boolean removed = ConfigManager.configs.triggers.removeIf(t -> t.id.equals(id));
                                                if (!removed) {
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.notFound", Component.literal(id).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.RED));
                                                    return 0;
                                                }

                                                ConfigManager.saveTriggers();
                                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.triggers.remove.success", Component.literal(id).withStyle(ChatFormatting.WHITE)));
                                                return 1;
                                            }))))

                    // ----- SHORTCUTS -----
                    .then(literal("shortcuts")
                            .then(literal("list")
                                    .executes(ctx -> {
                                        // Shortcuts are listed in list order. A null shortcut text
                                        // shows as an empty string rather than failing.
                                        List<ShortcutsEntry> list = ConfigManager.configs.shortcuts;

                                        sendHeader(ctx.getSource(), Component.translatable("sakchat.command.shortcuts.title").getString());

                                        if (list == null || list.isEmpty()) {
                                            ctx.getSource().sendFeedback(Component.translatable("sakchat.command.shortcuts.noEntries").withStyle(ChatFormatting.GRAY));
                                            return 1;
                                        }

                                        for (ShortcutsEntry s : list) {
                                            MutableComponent idComponent = Component.literal(s.id).withStyle(ChatFormatting.WHITE);
                                            MutableComponent shortcutComponent = Component.literal(s.shortcut != null ? s.shortcut : "").withStyle(ChatFormatting.YELLOW);
                                            MutableComponent isCommandComponent = Component.literal(String.valueOf(s.isCommand)).withStyle(s.isCommand ? ChatFormatting.GREEN : ChatFormatting.RED);
                                            MutableComponent placeholdingComponent = Component.literal(String.valueOf(s.placeholding)).withStyle(s.placeholding ? ChatFormatting.GREEN : ChatFormatting.RED);

                                            MutableComponent entry = Component.translatable(
                                                    "sakchat.command.shortcuts.list.entry",
                                                    idComponent, shortcutComponent, isCommandComponent, placeholdingComponent
                                            );

                                            // The placeholder text is added to the line only when
                                            // placeholding is on, and a null placeholder shows as
                                            // empty.
                                            if (s.placeholding) {
                                                MutableComponent placeholderVal = Component.literal(s.placeholder != null ? s.placeholder : "").withStyle(ChatFormatting.WHITE);
                                                entry.append(Component.translatable("sakchat.command.shortcuts.list.entry.placeholder", placeholderVal));
                                            }

                                            // Gray on the whole line colors only the parts that do
                                            // not set a color of their own.
                                            ctx.getSource().sendFeedback(entry.withStyle(ChatFormatting.GRAY));
                                        }

                                        return 1;
                                    }))
                            .then(literal("toggleplace")
                                    .then(argument("id", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                if (ConfigManager.configs.shortcuts == null) return SharedSuggestionProvider.suggest(List.of(), builder);
                                                List<String> ids = ConfigManager.configs.shortcuts.stream().map(s -> s.id).collect(Collectors.toList());
                                                return SharedSuggestionProvider.suggest(ids, builder);
                                            })
                                            .executes(ctx -> {
                                                String id = StringArgumentType.getString(ctx, "id");
                                                // findShortcutById returns the first exact,
                                                // case-sensitive match, the same rule
                                                // executeShortcut uses for its lookup.
                                                ShortcutsEntry entry = findShortcutById(id);
                                                if (entry == null) {
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.shortcuts.notFound", Component.literal(id).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.RED));
                                                    return 0;
                                                }

                                                // placeholding is flipped in place on that entry,
                                                // and saveShortcuts writes the list. The message
                                                // shows the new value as true or false.
                                                entry.placeholding = !entry.placeholding;
                                                ConfigManager.saveShortcuts();

                                                MutableComponent idComponent = Component.literal(id).withStyle(ChatFormatting.AQUA);
                                                MutableComponent stateComponent = Component.literal(String.valueOf(entry.placeholding)).withStyle(entry.placeholding ? ChatFormatting.GREEN : ChatFormatting.RED);

                                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.shortcuts.toggleplace.success", idComponent, stateComponent));

                                                return 1;
                                            })))
                            .then(literal("remove")
                                    .then(argument("id", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                if (ConfigManager.configs.shortcuts == null) return SharedSuggestionProvider.suggest(List.of(), builder);
                                                List<String> ids = ConfigManager.configs.shortcuts.stream().map(s -> s.id).collect(Collectors.toList());
                                                return SharedSuggestionProvider.suggest(ids, builder);
                                            })
                                            .executes(ctx -> {
                                                String id = StringArgumentType.getString(ctx, "id");
                                                if (ConfigManager.configs.shortcuts == null) {
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.shortcuts.notFound", Component.literal(id).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.RED));
                                                    return 0;
                                                }

                                                // removeIf drops every shortcut with this id. The
                                                // list is saved only when at least one entry was
                                                // removed.
                                                boolean removed = ConfigManager.configs.shortcuts.removeIf(s -> s.id.equals(id));
                                                if (!removed) {
                                                    ctx.getSource().sendFeedback(Component.translatable("sakchat.command.shortcuts.notFound", Component.literal(id).withStyle(ChatFormatting.YELLOW)).withStyle(ChatFormatting.RED));
                                                    return 0;
                                                }

                                                ConfigManager.saveShortcuts();
                                                ctx.getSource().sendFeedback(Component.translatable("sakchat.command.shortcuts.remove.success", Component.literal(id).withStyle(ChatFormatting.WHITE)));
                                                return 1;
                                            }))))
            );
        }

        // ---------------- Simple helpers ----------------

        private static void sendHeader(FabricClientCommandSource source, String title) {
            // Gold bold header framing the title
            source.sendFeedback(Component.literal("\u00a76\u00a7l=== " + title + " ==="));
        }

        /**
         * Returns null when either the config object or the trigger list is null. Otherwise it
         * returns the first trigger whose id equals the argument exactly, or null when none does.
         */
        private static TriggerEntry findTriggerById(String id) {
            if (ConfigManager.configs == null || ConfigManager.configs.triggers == null) return null;
            return ConfigManager.configs.triggers.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
        }

        /**
         * Follows the same rule as findTriggerById, over the shortcut list. The null result is
         * what gives toggleplace its not-found message.
         */
        private static ShortcutsEntry findShortcutById(String id) {
            if (ConfigManager.configs == null || ConfigManager.configs.shortcuts == null) return null;
            return ConfigManager.configs.shortcuts.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
        }
    }
}
