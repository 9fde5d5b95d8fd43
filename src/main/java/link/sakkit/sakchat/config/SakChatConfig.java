/*
 * Root configuration holding the trigger list, general settings, shortcuts, and a per-trigger-id
 * map of compiled patterns used for matching and blacklisting.
 */
package link.sakkit.sakchat.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SakChatConfig {
    public List<TriggerEntry> triggers = new ArrayList<>();
    public ConfigEntry config = new ConfigEntry();
    public List<ShortcutsEntry> shortcuts = new ArrayList<>();
    public transient Map<String, Pattern> compiledTriggers;
}
