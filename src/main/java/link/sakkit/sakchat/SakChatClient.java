package link.sakkit.sakchat;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.engine.CommandsEngine;
import link.sakkit.sakchat.engine.InputEngine;
import link.sakkit.sakchat.engine.ReplaceEngine;
import link.sakkit.sakchat.engine.TriggerEngine;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Fabric client entry point; also holds the static chat pipeline used for incoming and outgoing
 * messages.
 */
public class SakChatClient implements ClientModInitializer {
    /**
     * Static, so the update check runs only on the first world join of the game session, not on
     * later joins.
     */
    private static boolean firstWorld = true;

    @Override
    public void onInitializeClient() {
        ConfigManager.LOGGER.info("SAKChat: Initializing...");

        ConfigManager.LOGGER.info("Loading configuration files...");
        ConfigManager.loadConfig();

        ConfigManager.LOGGER.info("Registering commands...");
        CommandsEngine.registerAll();

        ConfigManager.LOGGER.info("Registering keybinds...");
        InputEngine.register();

        // Read at the first world join, once loadConfig has read the files; later joins never check.
        // The check runs on another thread, so a slow update server does not freeze the game.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (firstWorld && ConfigManager.configs.config.updatesCheck) {
                CompletableFuture.runAsync(ConfigManager::checkUpdates);
            }
            firstWorld = false;
        });
    }

    /**
     * Legacy section-sign codes: digits, a-f, k-o, r and Z/z. For example "§aHi§r" becomes "Hi".
     * Uppercase A-F are not matched.
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("§[0-9a-fk-orZz]");

    /**
     * Masking runs first, then triggers. Triggers get the text of the original message, so they
     * still match a name or address that the shown component hides.
     */
    public static Component processIncoming(Component message) {
        // Clean message for pattern matching
        String cleanForMatch = COLOR_PATTERN.matcher(message.getString()).replaceAll("");

        Component filteredText = message;

        // 1. APPLY STREAMER MODE
        if (ConfigManager.configs.config.modules.getOrDefault("streamer-mode", false)) {
            // Quoted so characters in the name match literally, in any case.
            String username = Minecraft.getInstance().getUser().getName();
            // Translated replacement text as a green component
            Component streamerReplacement = Component.translatable("sakchat.config.modules.streamer-mode.replacement")
                    .withStyle(ChatFormatting.DARK_GREEN);

            filteredText = replaceRegexWithComponent(
                    filteredText,
                    "(?i)" + Pattern.quote(username),
                    streamerReplacement
            );
        }

        // 2. APPLY ANTI-LEAK (Hardcoded rules)
        if (ConfigManager.configs.config.modules.getOrDefault("anti-doxxing", false)) {
            // Rules run in list order, and each sees the previous rule's output, including labels
            // inserted earlier.
            for (Map.Entry<Pattern, String> rule : ConfigManager.ANTI_LEAK_RULES) {
                try {
                    Pattern p = rule.getKey();
                    // Generate "[Email]", "[IPv4]", etc as red component
                    String replacement = rule.getValue();
                    Component replacementComponent = Component.literal(replacement).withStyle(ChatFormatting.RED);

                    // Only the pattern source is passed. The helper recompiles it
                    // case-insensitively, so flags on the stored Pattern are not carried over.
                    filteredText = replaceRegexWithComponent(filteredText, p.pattern(), replacementComponent);
                } catch (Exception e) {
                    // A failing rule is skipped, and earlier replacements stay.
                    ConfigManager.debugLog("Invalid anti-doxxing regex match: " + e.getMessage());
                }
            }
        }

        // When nothing was masked, the original component is passed on instead of its copy.
        if (message.equals(filteredText)) return TriggerEngine.process(message, cleanForMatch);
        else return TriggerEngine.process(filteredText, cleanForMatch);
    }

    // --- HELPER: COMPLEX REPLACEMENT WITH COMPONENTS ---
    // This function splits an existing Component and injects a new styled Component into it
    public static Component replaceRegexWithComponent(Component component, String regex, Component replacement) {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        String plainText = component.getString();
        MutableComponent result;

        // Without a match a copy is returned, so the result is never the input instance.
        if (pattern.matcher(plainText).find()) {
            result = Component.empty();
            Matcher matcher = pattern.matcher(plainText);
            int lastIdx = 0;

            while (matcher.find()) {
                // Skips empty pieces at the start or between adjacent matches.
                if (matcher.start() > lastIdx) {
                    // Append previous part with its ORIGINAL styles
                    appendOriginal(result, component, lastIdx, matcher.start());
                }
                // Append the injected replacement component (like "[Cords]")
                result.append(replacement.copy());
                lastIdx = matcher.end();
            }
            if (lastIdx < plainText.length()) {
                // Append final part with its ORIGINAL styles
                appendOriginal(result, component, lastIdx, plainText.length());
            }
        } else {
            // No change
            result = component.copy();
        }
        return result;
    }

    // Appends the text of component from index from to index to, each piece with the style it has there.
    private static void appendOriginal(MutableComponent result, Component component, int from, int to) {
        int[] pos = {0};
        component.visit((style, text) -> {
            int start = Math.max(from, pos[0]), end = Math.min(to, pos[0] + text.length());
            if (start < end) result.append(Component.literal(text.substring(start - pos[0], end - pos[0])).setStyle(style));
            pos[0] += text.length();
            return Optional.empty();
        }, Style.EMPTY);
    }

    public static String processOutgoing(String message) {
        return ReplaceEngine.process(message);
    }
}
