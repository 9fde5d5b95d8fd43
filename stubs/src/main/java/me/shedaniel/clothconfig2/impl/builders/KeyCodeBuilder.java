// Stand-in for Cloth Config's key code field builder: a key typed by name, e.g. key.keyboard.f6 or f6.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;

import me.shedaniel.clothconfig2.api.Modifier;
import me.shedaniel.clothconfig2.api.ModifierKeyCode;

import net.minecraft.network.chat.Component;

public class KeyCodeBuilder extends FieldBuilder<ModifierKeyCode, KeyCodeBuilder> {
    public KeyCodeBuilder(Component label, ModifierKeyCode value) {
        super(label, value);
    }

    public KeyCodeBuilder setModifierSaveConsumer(Consumer<ModifierKeyCode> saveConsumer) {
        return setSaveConsumer(saveConsumer);
    }

    @Override
    public String show(ModifierKeyCode v) {
        return String.valueOf(v == null ? ModifierKeyCode.unknown() : v);
    }

    @Override
    public ModifierKeyCode parse(String text) {
        String name = text.trim().contains(".") ? text.trim() : "key.keyboard." + text.trim().toLowerCase();
        InputConstants.Key key = InputConstants.getKey(name);
        if (key.getValue() == -1 && !name.equals("key.keyboard.unknown")) throw new IllegalArgumentException("unknown key " + name);
        // A typed key always gets Modifier.none(), whereas Cloth Config's key field records Ctrl,
        // Shift or Alt held with the key.
        return ModifierKeyCode.of(key, Modifier.none());
    }
}
