/*
 * Builds the Cloth Config settings screen and ties every widget to the shared
 * ConfigManager.configs object. build creates the ConfigBuilder and fills four tabs in a fixed
 * order. Each entry is seeded from the current config value. Each entry also gets a save consumer
 * that writes the edited value back into that same object when the user saves, and
 * ConfigManager.saveConfig is then run to persist it. The trigger and shortcut lists are read only
 * once, while the screen is built. Their add and remove toggles therefore only change the lists,
 * and the screen shows the change the next time it is opened.
 */
package link.sakkit.sakchat.ui;

import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.config.ShortcutsEntry;
import link.sakkit.sakchat.config.TriggerEntry;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.api.ModifierKeyCode;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Static-only helper with no fields of its own; every value it shows or writes lives in
 * ConfigManager.configs.
 */
public class ConfigScreenBuilder {

    /**
     * Entry point for opening the settings; parent is the screen returned to on close. One
     * ConfigEntryBuilder is shared by all four category builders.
     */
    public static Screen build(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("sakchat.config.title"))
                .setSavingRunnable(ConfigManager::saveConfig);

        ConfigEntryBuilder eb = builder.entryBuilder();
        
        // Tabs appear in the order these calls create their categories.
        addGeneralCategory(builder, eb);
        addModulesCategory(builder, eb);
        addTriggersCategory(builder, eb);
        addShortcutsCategory(builder, eb);

        return builder.build();
    }

    /**
     * General tab: a master switch, update checking, and a debug toggle that appears only when
     * devMode is already true in the loaded config.
     */
    private static void addGeneralCategory(ConfigBuilder builder, ConfigEntryBuilder eb) {
        ConfigCategory general = builder.getOrCreateCategory(Component.translatable("sakchat.config.category.general"));

        general.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.general.disabled"), ConfigManager.configs.config.disabled)
            .setDefaultValue(false)
            .setTooltip(Component.translatable("sakchat.config.general.disabled.tooltip"))
            .setSaveConsumer(v -> ConfigManager.configs.config.disabled = v)
            .build());

        general.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.general.check_updates"), ConfigManager.configs.config.updatesCheck)
            .setDefaultValue(true)
            .setSaveConsumer(v -> ConfigManager.configs.config.updatesCheck = v)
            .build());

        // Nothing on this screen writes devMode, so whether the debug toggle exists depends only
        // on how the config was loaded.
        if (ConfigManager.configs.config.devMode) {
            general.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.general.debug"), ConfigManager.configs.config.debugMode)
                .setDefaultValue(false)
                .setSaveConsumer(v -> ConfigManager.configs.config.debugMode = v)
                .build());
        }
    }

    /**
     * Modules tab: three switches are stored in the modes map and seven in the modules map, each
     * under a fixed string key. getOrDefault supplies the shown value when a key is absent, and
     * each save consumer puts under the same key it reads, so the two strings on an entry must
     * stay identical.
     */
    private static void addModulesCategory(ConfigBuilder builder, ConfigEntryBuilder eb) {
        ConfigCategory modules = builder.getOrCreateCategory(Component.translatable("sakchat.config.category.modules"));

        // For every switch in this tab the getOrDefault fallback matches setDefaultValue, so a
        // missing key and a reset show the same state.
        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.triggers"), ConfigManager.configs.config.modes.getOrDefault("triggers", true))
            .setDefaultValue(true)
            .setSaveConsumer(v -> ConfigManager.configs.config.modes.put("triggers", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.blacklist"), ConfigManager.configs.config.modes.getOrDefault("blacklist", true))
            .setDefaultValue(true)
            .setSaveConsumer(v -> ConfigManager.configs.config.modes.put("blacklist", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.shortcuts"), ConfigManager.configs.config.modes.getOrDefault("shortcuts", true))
            .setDefaultValue(true)
            .setSaveConsumer(v -> ConfigManager.configs.config.modes.put("shortcuts", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.record-chat"), ConfigManager.configs.config.modules.getOrDefault("record-chat", true))
            .setDefaultValue(true)
            .setTooltip(Component.translatable("sakchat.config.modules.record-chat.tooltip"))
            .setSaveConsumer(v -> ConfigManager.configs.config.modules.put("record-chat", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.anti-doxxing"), ConfigManager.configs.config.modules.getOrDefault("anti-doxxing", false))
            .setDefaultValue(false)
            .setTooltip(Component.translatable("sakchat.config.modules.anti-doxxing.tooltip"))
            .setSaveConsumer(v -> ConfigManager.configs.config.modules.put("anti-doxxing", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.anti-leak"), ConfigManager.configs.config.modules.getOrDefault("anti-leak", true))
            .setDefaultValue(true)
            .setTooltip(Component.translatable("sakchat.config.modules.anti-leak.tooltip"))
            .setSaveConsumer(v -> ConfigManager.configs.config.modules.put("anti-leak", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.streamer-mode"), ConfigManager.configs.config.modules.getOrDefault("streamer-mode", false))
            .setDefaultValue(false)
            .setTooltip(Component.translatable("sakchat.config.modules.streamer-mode.tooltip"))
            .setSaveConsumer(v -> ConfigManager.configs.config.modules.put("streamer-mode", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.mute-chat"), ConfigManager.configs.config.modules.getOrDefault("mute-chat", false))
            .setDefaultValue(false)
            .setTooltip(Component.translatable("sakchat.config.modules.mute-chat.tooltip"))
            .setSaveConsumer(v -> ConfigManager.configs.config.modules.put("mute-chat", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.placeholders"), ConfigManager.configs.config.modules.getOrDefault("placeholders", true))
            .setDefaultValue(true)
            .setTooltip(Component.translatable("sakchat.config.modules.placeholders.tooltip"))
            .setSaveConsumer(v -> ConfigManager.configs.config.modules.put("placeholders", v))
            .build());

        modules.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.translations"), ConfigManager.configs.config.modules.getOrDefault("translations", false))
            .setDefaultValue(false)
            .setSaveConsumer(v -> ConfigManager.configs.config.modules.put("translations", v))
            .build());

        // Collapsible group for the translation settings; it reuses the translations switch label
        // and is added to the tab as one entry at the end.
        SubCategoryBuilder language = eb.startSubCategory(Component.translatable("sakchat.config.modules.translations"));

        language.add(eb.startStrField(Component.translatable("sakchat.config.translations.lang"), ConfigManager.configs.config.translations.lang)
            .setSaveConsumer(v -> ConfigManager.configs.config.translations.lang = v)
            .build());

        // Fixed provider names the selector cycles through; the chosen string is saved verbatim
        // into apiProvider, and GOOGLE is the reset value.
        String[] apiProviders = {"GOOGLE", "CUSTOM", "CUSTOM+GOOGLE"};
        language.add(eb.startSelector(Component.translatable("sakchat.config.translations.provider"), apiProviders, ConfigManager.configs.config.translations.apiProvider)
            .setDefaultValue("GOOGLE")
            .setSaveConsumer(newValue -> ConfigManager.configs.config.translations.apiProvider = newValue)
            .build());

        // Free text saved without any check, unlike the regex and id fields elsewhere in this
        // class.
        language.add(eb.startStrField(Component.translatable("sakchat.config.translations.custom"), ConfigManager.configs.config.translations.custom)
            .setSaveConsumer(v -> ConfigManager.configs.config.translations.custom = v)
            .setTooltip(Component.translatable("sakchat.config.translations.custom.tooltip"))
            .build());

        // Two format names for the custom setting; JSON is the reset value, while the initial
        // selection comes from the loaded customType.
        String[] apiType = {"TXT", "JSON"};
        language.add(eb.startSelector(Component.translatable("sakchat.config.translations.customType"), apiType, ConfigManager.configs.config.translations.customType)
            .setDefaultValue("JSON")
            .setSaveConsumer(newValue -> ConfigManager.configs.config.translations.customType = newValue)
            .build());

        language.add(eb.startStrField(Component.translatable("sakchat.config.translations.customKey"), ConfigManager.configs.config.translations.customKey)
            .setSaveConsumer(v -> ConfigManager.configs.config.translations.customKey = v)
            .build());

        modules.addEntry(language.build());

    }

    /**
     * Triggers tab: an add switch, then one collapsible group per entry of
     * ConfigManager.configs.triggers, in list order. Every lambda captures its own loop variable,
     * so edits go straight into that TriggerEntry object rather than being looked up by id.
     */
    private static void addTriggersCategory(ConfigBuilder builder, ConfigEntryBuilder eb) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("sakchat.config.category.triggers_list"));

        // The switch always opens as off and acts only in its save consumer, so leaving it off
        // changes nothing.
        category.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.add_trigger"), false)
            .setDefaultValue(false)
            .setTooltip(Component.translatable("sakchat.config.reloadRequired"))
            .setSaveConsumer(v -> {
                if (v) {
                    TriggerEntry t = new TriggerEntry();
                    // Using the current millisecond time gives triggers added in separate saves
                    // different ids; the user can rename the id afterwards.
                    t.id = "trigger_" + System.currentTimeMillis();
                    // The new entry keeps TriggerEntry's own field defaults and gets its group
                    // only when the screen is built again.
                    ConfigManager.configs.triggers.add(t);
                }
            })
            .build());

        for (TriggerEntry trigger : ConfigManager.configs.triggers) {
            // The header shows the id in colour 0x93C0A0, produced by parseHex from the string
            // 93C0A0.
            SubCategoryBuilder sub = eb.startSubCategory(Component.literal("ID: " + trigger.id).withColor(parseHex("93C0A0")));
            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.remove_trigger"), false)
                .setDefaultValue(false)
                .setTooltip(Component.translatable("sakchat.config.reloadRequired"))
                .setSaveConsumer(v -> {
                    if (v) {
                        // Removes this exact entry from the list when the toggle is saved as on;
                        // the other save consumers in the group still write into the removed
                        // object.
                        ConfigManager.configs.triggers.remove(trigger);
                    }
                })
                .build());

            // Renaming changes only trigger.id; the group header keeps the old id until the screen
            // is rebuilt.
            sub.add(eb.startStrField(Component.translatable("sakchat.config.entry.id"), trigger.id)
                    .setSaveConsumer(v -> trigger.id = v)
                    .build());
            
            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.enabled"), trigger.enabled)
                    .setDefaultValue(true)
                    .setSaveConsumer(v -> trigger.enabled = v)
                    .build());

            // One-element array so that two lambdas can share a mutable flag. The regex toggle's
            // text supplier writes the toggle's current, possibly unsaved, value, and the pattern
            // field's error supplier reads it. It holds false until that text is first produced.
            final boolean[] liveRegexState = new boolean[1];

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.use_regex"), trigger.regex)
                .setSaveConsumer(v -> trigger.regex = v)
                .setDefaultValue(false)
                .setTooltip(Component.translatable("sakchat.config.entry.use_regex.tootltip"))
                .setYesNoTextSupplier(isTrue -> {
                    // Receives the value the toggle currently displays, which is how the flag
                    // follows the toggle before anything is saved.
                    liveRegexState[0] = isTrue;
                    return isTrue ? Component.translatable("text.cloth-config.boolean.value.true") : Component.translatable("text.cloth-config.boolean.value.false");
                })
                .build());

            // The pattern is checked as a regex only while the flag is true; with regex off, any
            // text is accepted.
            sub.add(eb.startStrField(Component.translatable("sakchat.config.entry.pattern"), trigger.pattern)
                    .setErrorSupplier(val -> liveRegexState[0] ? validateRegex(val) : Optional.empty())
                    .setSaveConsumer(v -> trigger.pattern = v)
                    .build());
            
            // The slider works in steps of 100 ms. A stored 2550 shows as 25 through integer
            // division and is saved back as 2500. The range of 0 to 30,000 steps covers 0 to
            // 3,000,000 ms, and the reset value 1 means 100 ms.
            sub.add(eb.startLongSlider(Component.translatable("sakchat.config.entry.cooldown"), trigger.cooldownMs / 100, 0, 30_000)
                    .setDefaultValue(1)
                    .setTooltip(Component.translatable("sakchat.config.entry.cooldown.tooltip").withStyle(ChatFormatting.RED))
                    .setSaveConsumer(v -> trigger.cooldownMs = v * 100) 
                    .build());

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.sound_enabled"), trigger.actions.sound)
                    .setDefaultValue(true)
                    .setSaveConsumer(v -> trigger.actions.sound = v)
                    .build());
            
            // Lists every registered sound event id as a sorted string; the top cell turns typed
            // text into the value unchanged, and that string is saved into sound.id.
            sub.add(eb.startDropdownMenu(
                    Component.translatable("sakchat.config.entry.sound_id"), 
                    DropdownMenuBuilder.TopCellElementBuilder.of(trigger.sound.id, s -> s))
                    .setSelections(BuiltInRegistries.SOUND_EVENT.keySet().stream().map(Identifier::toString).sorted().toList())
                    .setSaveConsumer(v -> trigger.sound.id = v)
                    .build());

            // The field limits keep volume in 0 to 1 and pitch, below, in 0 to 2.
            sub.add(eb.startFloatField(Component.translatable("sakchat.config.entry.volume"), trigger.sound.volume)
                    .setMin(0f).setMax(1f)
                    .setSaveConsumer(v -> trigger.sound.volume = v).build());
            
            sub.add(eb.startFloatField(Component.translatable("sakchat.config.entry.pitch"), trigger.sound.pitch)
                    .setMin(0f).setMax(2f)
                    .setSaveConsumer(v -> trigger.sound.pitch = v).build());

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.hudPopup_enabled"), trigger.actions.hudPopup)
                    .setSaveConsumer(v -> trigger.actions.hudPopup = v)
                    .build());
                    
            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.toast_enabled"), trigger.actions.toast)
                    .setSaveConsumer(v -> trigger.actions.toast = v)
                    .build());
                    
            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.highlight_enabled"), trigger.actions.highlight)
                    .setSaveConsumer(v -> trigger.actions.highlight = v)
                    .build());

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.highlight.forceColor"), trigger.appearance.forceColor)
                    .setSaveConsumer(v -> trigger.appearance.forceColor = v)
                    .setTooltip(Component.translatable("sakchat.config.entry.replacement.warning").withStyle(ChatFormatting.RED))
                    .build());

            // A stored colour that does not parse falls back to white through parseHex.
            int colorInt = parseHex(trigger.appearance.highlightColor);
            // Only the low 24 bits are kept, so alpha is dropped and the value is written as #
            // plus six upper-case hex digits; for example, 0xFF12AB34 becomes #12AB34.
            sub.add(eb.startColorField(Component.translatable("sakchat.config.entry.color"), colorInt)
                    .setSaveConsumer(v -> trigger.appearance.highlightColor = String.format("#%06X", (0xFFFFFF & v)))
                    .build());

            // Shortcuts
            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.shortcuts"), trigger.actions.shortcut)
                    .setSaveConsumer(v -> trigger.actions.shortcut = v)
                    .build());

            // The shortcut id here is plain text with no check, unlike the id field in the
            // shortcuts tab.
            sub.add(eb.startStrField(Component.translatable("sakchat.config.shortcut.id"), trigger.shortcut.id)
                    .setSaveConsumer(v -> trigger.shortcut.id = v).build());

            sub.add(eb.startStrField(Component.translatable("sakchat.config.entry.params"), trigger.shortcut.params)
                    .setSaveConsumer(v -> trigger.shortcut.params = v)
                    .build());

            // Blacklist
            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.modules.blacklist"), trigger.actions.blacklist)
                    .setSaveConsumer(v -> trigger.actions.blacklist = v)
                    .setTooltip(Component.translatable("sakchat.config.entry.blacklist.tooltip").append(Component.translatable("sakchat.config.entry.replacement.warning").withStyle(ChatFormatting.RED)))
                    .build());

            // Stored per trigger in trigger.blacklist, separately from the action switch above it.
            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.blacklist.aggressive"), trigger.blacklist.aggressive)
                    .setSaveConsumer(v -> trigger.blacklist.aggressive = v)
                    .setTooltip(Component.translatable("sakchat.config.entry.blacklist.aggressive.tooltip"))
                    .build());

            sub.add(eb.startStrField(Component.translatable("sakchat.config.entry.replacement"), trigger.blacklist.replacement)
                    .setSaveConsumer(v -> trigger.blacklist.replacement = v)
                    .build());

            // The group is added only after all its fields, so the fields keep the order in which
            // they were added above.
            category.addEntry(sub.build());
        }
    }

    /**
     * Shortcuts tab, built like the triggers tab: an add switch, then one group per ShortcutsEntry
     * whose lambdas write straight into that entry.
     */
    private static void addShortcutsCategory(ConfigBuilder builder, ConfigEntryBuilder eb) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("sakchat.config.category.shortcuts_list"));

        category.addEntry(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.add_shortcut"), false)
            .setDefaultValue(false)
            .setTooltip(Component.translatable("sakchat.config.reloadRequired"))
            .setSaveConsumer(v -> {
                if (v) {
                    ShortcutsEntry s = new ShortcutsEntry();
                    // Generated ids contain no spaces or quotes, so they pass the id check further
                    // down.
                    s.id = "shortcut_" + System.currentTimeMillis();
                    ConfigManager.configs.shortcuts.add(s);
                }
            })
            .build());

        for (ShortcutsEntry entry : ConfigManager.configs.shortcuts) {
            // Runs before any field reads the entry, and in particular before clothKey is handed
            // to the key field below.
            entry.prepareForGui();
            SubCategoryBuilder sub = eb.startSubCategory(Component.literal("ID: " + entry.id));

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.remove_shortcut"), false)
                .setTooltip(Component.translatable("sakchat.config.reloadRequired"))
                .setDefaultValue(false)
                .setSaveConsumer(v -> {
                    if (v) {
                        // Removes this exact entry when saved as on; the list changes, but the
                        // open screen does not.
                        ConfigManager.configs.shortcuts.remove(entry);
                    }
                })
                .build());

            sub.add(eb.startStrField(Component.translatable("sakchat.config.shortcut.id"), entry.id)
                    .setSaveConsumer(v -> entry.id = v)
                    .setErrorSupplier(str -> {
                        // Ids containing a space or a double quote get an error; my_shortcut
                        // passes, while my shortcut does not.
                        if(str.contains(" ") || str.contains("\"")) {
                            return Optional.of(Component.translatable("sakchat.config.notAllowedChar"));
                        } else {
                            return Optional.empty();
                       }
                    })
                    .build());

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.enabled"), entry.enabled)
                    .setSaveConsumer(v -> entry.enabled = v)
                    .build());

            sub.add(eb.startStrField(Component.translatable("sakchat.config.entry.shortcut"), entry.shortcut)
                    .setSaveConsumer(v -> entry.shortcut = v)
                    .setTooltip(Component.translatable("sakchat.config.entry.shortcut.tooltip"))
                    .build());

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.isCommand"), entry.isCommand)
                    .setSaveConsumer(v -> entry.isCommand = v)
                    .build());

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.placeholding"), entry.placeholding)
                    .setSaveConsumer(v -> entry.placeholding = v)
                    .setTooltip()
                    .build());

            sub.add(eb.startBooleanToggle(Component.translatable("sakchat.config.entry.keyBinding"), entry.keyBinding)
                    .setSaveConsumer(v -> entry.keyBinding = v)
                    .build());

            // Edits clothKey, resets to an unbound key, and hands the chosen key to
            // entry.saveFromGui instead of assigning a field directly.
            sub.add(eb.startModifierKeyCodeField(Component.translatable("sakchat.config.entry.key"), entry.clothKey)
                    .setDefaultValue(ModifierKeyCode.unknown())
                    .setModifierSaveConsumer(entry::saveFromGui)
                    .build());

            category.addEntry(sub.build());
        }
    }

    /**
     * Returns an empty Optional when the pattern compiles and a translated error when it does not;
     * for example, [abc fails because of its unclosed bracket. The compiled Pattern is discarded,
     * so only the syntax is checked.
     */
    private static Optional<Component> validateRegex(String regex) {
        try {
            Pattern.compile(regex);
            return Optional.empty();
        } catch (PatternSyntaxException e) {
            return Optional.of(Component.translatable("sakchat.config.error.invalid_regex"));
        }
    }

    /**
     * Removes every # and reads the rest as base 16, so #93C0A0 gives 0x93C0A0. Empty or non-hex
     * text fails parseInt, as do eight-digit values above 7FFFFFFF such as FF000000, and all of
     * these give white, 0xFFFFFF. A null string is not caught and throws a NullPointerException.
     */
    public static int parseHex(String hex) {
        try {
            return Integer.parseInt(hex.replace("#", ""), 16);
        } catch (NumberFormatException e) {
            return 0xFFFFFF;
        }
    }
}
