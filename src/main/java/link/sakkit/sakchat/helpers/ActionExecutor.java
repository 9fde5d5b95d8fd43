/*
 * Carries out the actions a fired trigger enables: sound, action-bar text, toast, shortcut
 * command, blacklist replacement and highlight. Sound and action-bar effects are posted to the
 * client thread with client.execute, and the shortcut command is sent directly. Only the blacklist
 * and highlight steps change the component handed back to the caller. Blacklisting turns the
 * message into a plain literal and drops its styling. Highlighting then wraps whatever message
 * results, so a blacklisted, highlighted line shows the replacement between the markers.
 */
package link.sakkit.sakchat.helpers;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.config.TriggerEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class ActionExecutor {

    public static Component execute(Component message, TriggerEntry trigger) {
        if (trigger.actions == null) return message;

        if (trigger.actions.sound) {
            playSound(trigger.sound);
        }

        if (trigger.actions.hudPopup) {
            displayHud(trigger);
        }

        if (trigger.actions.toast) {
            displayToast(trigger);
        }

        // The shortcut and blacklist actions also need their mode on, with a missing mode key
        // counting as on. Sound, action bar, toast and highlight ignore modes.
        if (trigger.actions.shortcut && ConfigManager.configs.config.modes.getOrDefault("shortcuts", true)) {
            runShortcut(trigger);
        }

        if (trigger.actions.blacklist && ConfigManager.configs.config.modes.getOrDefault("blacklist", true)) {
            message = Component.literal(processBlacklist(message, trigger));
        }

        if (trigger.actions.highlight) {
            return applyHighlight(message, trigger);
        }

        return message;
    }

    private static void playSound(TriggerEntry.SoundConfig soundConfig) {
        // An unparsable id or an unknown sound only writes a debug log line and plays nothing.
        if (soundConfig == null || soundConfig.id == null) return;

        Minecraft client = Minecraft.getInstance();

        try {
            Identifier soundId = Identifier.tryParse(soundConfig.id);
            if (soundId == null) return;

            SoundEvent soundEvent = null;

            // Each registry lookup has its own catch-all, so a failure in the direct get still
            // lets getOptional be tried.
            try {
                Object direct = BuiltInRegistries.SOUND_EVENT.get(soundId);
                soundEvent = extractSoundEvent(direct);
            } catch (Throwable ignored) {}

            if (soundEvent == null) {
                try {
                    Optional<?> opt = BuiltInRegistries.SOUND_EVENT.getOptional(soundId);
                    if (opt.isPresent()) {
                        soundEvent = extractSoundEvent(opt.get());
                    }
                } catch (Throwable ignored) {}
            }

            if (soundEvent == null) {
                ConfigManager.debugLog("Sound not found in registry: " + soundConfig.id);
                return;
            }

            // Copied to an effectively final local so the queued lambda can capture it.
            SoundEvent toPlay = soundEvent;
            // Volume and pitch are read from soundConfig when the task runs on the client thread,
            // not when it is queued.
            client.execute(() -> {
                if (client.player != null) {
                    client.player.playSound(toPlay, soundConfig.volume, soundConfig.pitch);
                    ConfigManager.debugLog("Successfully played: " + soundConfig.id);
                }
            });

        } catch (Exception e) {
            ConfigManager.LOGGER.warn("[SAKChat] Critical failure in ActionExecutor: {}", soundConfig.id, e);
        }
    }

    /**
     * Unwraps nested Optionals recursively, then tries a public no-argument value() and then get()
     * by reflection. It returns null when none of these yields a SoundEvent. For example, an
     * Optional wrapping an object whose value() returns a SoundEvent resolves in two steps.
     */
    private static SoundEvent extractSoundEvent(Object obj) {
        if (obj == null) return null;
        if (obj instanceof SoundEvent) return (SoundEvent) obj;
        if (obj instanceof Optional<?> opt) {
            return opt.map(ActionExecutor::extractSoundEvent).orElse(null);
        }

        try {
            Method valueMethod = obj.getClass().getMethod("value");
            Object val = valueMethod.invoke(obj);
            // If value() exists but returns something other than a SoundEvent, null comes back at
            // once and get() is never tried.
            return val instanceof SoundEvent ? (SoundEvent) val : null;
        } catch (Exception ignored) {}

        try {
            Method getMethod = obj.getClass().getMethod("get");
            Object val = getMethod.invoke(obj);
            return val instanceof SoundEvent ? (SoundEvent) val : null;
        } catch (Exception ignored) {}

        return null;
    }

    private static void displayHud(TriggerEntry trigger) {
        Minecraft client = Minecraft.getInstance();
        // Legacy section-sign formatting codes style the tag, and §r resets styling before the
        // trigger id and pattern.
        String text = "§3§l[SAKChat]§r " + trigger.id + ": '" + trigger.pattern + "'";

        client.execute(() -> {
            if (client.player != null) {
                client.player.sendOverlayMessage(Component.literal(text));
            }
        });
    }

    private static void displayToast(TriggerEntry trigger) {
        Minecraft client = Minecraft.getInstance();

        SystemToast.add(
                client.gui.toastManager(),
                SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.literal("SAKChat - trigger match"),
                Component.literal(trigger.id + ": " + trigger.pattern)
        );
    }

    public static Component applyHighlight(Component message, TriggerEntry trigger) {
        // getOrThrow throws on an unparsable highlightColor. Nothing here catches it, so the
        // exception leaves execute and the trigger engine.
        int rgb = TextColor.parseColor(trigger.appearance.highlightColor).getOrThrow().getValue();

        MutableComponent prefix = Component.literal("[" + trigger.id + "] ➢ ")
                .withStyle(style -> style.withColor(rgb).withBold(true));

        MutableComponent suffix = Component.literal(" ⬅")
                .withStyle(style -> style.withColor(rgb).withBold(true));

        // Flattening drops the message's own styling, so as an appended sibling it takes on the
        // prefix's color and bold instead.
        if (trigger.appearance.forceColor) {
            message = Component.literal(message.getString());
        }

        return prefix.append(message).append(suffix);
    }

    private static void runShortcut(TriggerEntry trigger) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            // For example, id "greet" with params "Steve" sends "sc greet Steve", while empty
            // params send just "sc greet".
            if (trigger.shortcut.params.isEmpty()) {
                client.player.connection.sendCommand("sc " + trigger.shortcut.id);
            } else {
                client.player.connection.sendCommand("sc " + trigger.shortcut.id + " " + trigger.shortcut.params);
            }
        }
    }

    /**
     * Non-aggressive mode replaces each match of the compiled pattern, for example pattern "bad"
     * with replacement "***" turns "a bad word" into "a *** word". Without a compiled pattern, a
     * non-regex trigger falls back to literal substring replacement and a regex trigger returns
     * the text unchanged. Aggressive mode returns only the replacement.
     */
    public static String processBlacklist(Component originalText, TriggerEntry trigger) {
        String filteredText = originalText.getString();

        if (!trigger.blacklist.aggressive) {
            Pattern compiled = ConfigManager.configs.compiledTriggers.get(trigger.id);

            if (compiled != null) {
                Matcher m = compiled.matcher(filteredText);
                // quoteReplacement makes $ and \ in the replacement literal rather than group
                // references.
                return m.replaceAll(Matcher.quoteReplacement(trigger.blacklist.replacement));
            } else if (!trigger.regex) {
                return filteredText.replace(trigger.pattern, trigger.blacklist.replacement);
            }
        } else {
            return trigger.blacklist.replacement;
        }
        return filteredText;
    }
}
