/*
 * Fires each enabled trigger whose compiled pattern is found anywhere in the plain message text.
 * The chat component is threaded through ActionExecutor, so each fired trigger receives what the
 * previous one returned. A static map of last firing times, keyed by trigger id, enforces
 * per-trigger cooldowns across calls.
 */
package link.sakkit.sakchat.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.config.TriggerEntry;
import link.sakkit.sakchat.helpers.ActionExecutor;

import net.minecraft.network.chat.Component;

public class TriggerEngine {

    private static final Map<String, Long> cooldownMap = new HashMap<>();

    public static Component process(Component currentComp, String cleanForMatch) {
        if (ConfigManager.configs.config.disabled || !ConfigManager.configs.config.modes.getOrDefault("triggers", true)) {
            return currentComp;
        }

        // One timestamp serves the whole pass, so every trigger fired on this message records the
        // same time.
        long currentTime = System.currentTimeMillis();

        for (TriggerEntry trigger : ConfigManager.configs.triggers) {
            if (!trigger.enabled || !isMatch(cleanForMatch, trigger)) continue;

            // Triggers sharing an id share one cooldown entry. An id that has never fired reads 0
            // and so passes.
            long lastExecution = cooldownMap.getOrDefault(trigger.id, 0L);

            // With cooldownMs 1000, a trigger that fired at t=5000 can fire next at t=6000 or
            // later. Matches inside the window are ignored and do not extend it.
            if (currentTime - lastExecution >= trigger.cooldownMs) {
                cooldownMap.put(trigger.id, currentTime);

                currentComp = ActionExecutor.execute(currentComp, trigger);
            }
        }

        return currentComp;
    }

    /**
     * Matching depends only on compiledTriggers. A trigger with no compiled entry, or any trigger
     * before the map exists, never matches, whatever its regex flag says.
     */
    public static boolean isMatch(String message, TriggerEntry trigger) {
        Map<String, Pattern> compiledTriggers = ConfigManager.configs.compiledTriggers;
        if (compiledTriggers != null && compiledTriggers.containsKey(trigger.id)) {
            Pattern p = compiledTriggers.get(trigger.id);
            return p.matcher(message).find();
        }
        return false;
    }
}
