/*
 * Describes one chat trigger: the text or regex to match, case handling, and a per-trigger
 * cooldown. Nested groups choose which actions fire and configure the blacklist replacement,
 * highlight color, sound and shortcut command used by those actions.
 */
package link.sakkit.sakchat.config;

public class TriggerEntry {
    public String id = "";
    public boolean enabled = true;
    public String pattern = "";
    public boolean regex = false;
    public boolean caseSensitive = false;
    /**
     * Milliseconds that must pass after a firing before the trigger engine lets this id fire
     * again; 0 lets every match fire.
     */
    public long cooldownMs = 1000;

    public ActionsConfig actions = new ActionsConfig();
    public BlacklistConfig blacklist = new BlacklistConfig();
    public AppearanceConfig appearance = new AppearanceConfig();
    public SoundConfig sound = new SoundConfig();
    public ShortcutConfig shortcut = new ShortcutConfig();

    public static class ActionsConfig {
        public boolean sound = false;
        public boolean hudPopup = false;
        public boolean highlight = false;
        public boolean toast = false;
        public boolean shortcut = false;
        public boolean blacklist = false;
    }

    public static class BlacklistConfig {
        public String replacement = "";
        /**
         * When true, the blacklist action replaces the whole message with the replacement instead
         * of only the matched text.
         */
        public boolean aggressive = false;
    }

    public static class AppearanceConfig {
        /**
         * Parsed by TextColor.parseColor when highlighting, where an unparsable value throws.
         */
        public String highlightColor = "#FFFFFF";
        public boolean forceColor = false;
    }

    public static class SoundConfig {
        public String id = "minecraft:entity.experience_orb.pickup";
        public float volume = 1.0f;
        public float pitch = 1.0f;
    }

    public static class ShortcutConfig {
        public String id = "";
        public String params = "";
    }
}
