/*
 * Holds one shortcut: its text, whether it is a command, an optional {placeholder} token that
 * inserts it into messages, and an optional key binding. The binding is stored as a key-name
 * string, with a transient GUI key object kept in step by prepareForGui and saveFromGui.
 */
package link.sakkit.sakchat.config;

import com.mojang.blaze3d.platform.InputConstants;

import me.shedaniel.clothconfig2.api.Modifier;
import me.shedaniel.clothconfig2.api.ModifierKeyCode;

public class ShortcutsEntry {
    public String id = "";
    public boolean enabled = true;
    public String shortcut = "";
    public boolean isCommand = false;
    // Placeholding
    public boolean placeholding = false;
    public String placeholder = "";
    // Key binding feature
    public boolean keyBinding = false;
    public String key = "key.keyboard.unknown";
    public transient ModifierKeyCode clothKey = ModifierKeyCode.unknown();

    public void prepareForGui() {
        // Only the key name is persisted, so the rebuilt GUI key always has no modifiers.
        InputConstants.Key mojangKey = InputConstants.getKey(this.key);
        this.clothKey = ModifierKeyCode.of(mojangKey, Modifier.none());
    }

    public void saveFromGui(ModifierKeyCode newValue) {
        this.clothKey = newValue;
        // With a null value or key code, clothKey is still replaced but the stored key name stays
        // as it was.
        if (newValue != null && newValue.getKeyCode() != null) {
            this.key = newValue.getKeyCode().getName();
        }
    }
}
