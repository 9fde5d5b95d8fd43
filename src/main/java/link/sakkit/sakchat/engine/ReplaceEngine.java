/*
 * Expands {name} tokens in a message string in two passes, gated by the placeholders module. The
 * first pass uses the placeholder registry, calling a supplier only when its token is present. The
 * second pass, which also needs the shortcuts mode, replaces every occurrence of an enabled
 * placeholding shortcut's token with its shortcut text.
 */
package link.sakkit.sakchat.engine;

import java.util.Map;
import java.util.function.Supplier;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.config.PlaceholderRegistry;
import link.sakkit.sakchat.config.ShortcutsEntry;

public class ReplaceEngine {

    public static String process(String originalMessage) {
        String editedMessage = originalMessage;

        // A missing module key counts as enabled.
        if (ConfigManager.configs.config.modules.getOrDefault("placeholders", true)) {
            for (Map.Entry<String, Supplier<String>> entry : PlaceholderRegistry.PLACEHOLDERS.entrySet()) {
                String key = "{" + entry.getKey() + "}";
                if (editedMessage.contains(key)) {
                    // Every occurrence is replaced with a single supplier result. Because registry
                    // tokens are expanded first, a registry value that contains a shortcut token
                    // is expanded again by the second pass.
                    editedMessage = editedMessage.replace(key, entry.getValue().get());
                }
            }
            // Runs only when the shortcuts mode is on too; a missing mode key counts as enabled.
            if (ConfigManager.configs.config.modes.getOrDefault("shortcuts", true)) {
                for (ShortcutsEntry shortcut : ConfigManager.configs.shortcuts) {
                    if (shortcut.placeholding && shortcut.enabled) {
                        String key = "{" + shortcut.placeholder + "}";
                        if (editedMessage.contains(key)) {
                            // For example, placeholder "home" with shortcut "/home base" turns "go
                            // {home}" into "go /home base", unless the registry already claimed
                            // {home}.
                            editedMessage = editedMessage.replace(key, shortcut.shortcut);
                        }
                    }
                }
            }
        }
        return editedMessage;
    }
}
