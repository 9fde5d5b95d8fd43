// Stand-in for Cloth Config's ModifierKeyCode: a key with its modifier keys.
package me.shedaniel.clothconfig2.api;

import com.mojang.blaze3d.platform.InputConstants;

public class ModifierKeyCode {
    private final InputConstants.Key keyCode;
    private final Modifier modifier;

    private ModifierKeyCode(InputConstants.Key keyCode, Modifier modifier) {
        this.keyCode = keyCode;
        this.modifier = modifier;
    }

    public static ModifierKeyCode of(InputConstants.Key keyCode, Modifier modifier) {
        return new ModifierKeyCode(keyCode, modifier);
    }

    public static ModifierKeyCode unknown() {
        return of(InputConstants.UNKNOWN, Modifier.none());
    }

    public InputConstants.Key getKeyCode() { return keyCode; }

    @Override
    public String toString() {
        return (modifier.control() ? "Ctrl+" : "") + (modifier.alt() ? "Alt+" : "") + (modifier.shift() ? "Shift+" : "")
                + (keyCode == null ? InputConstants.UNKNOWN : keyCode).getName();
    }
}
