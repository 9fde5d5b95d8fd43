// Stand-in for Cloth Config's ConfigEntryBuilder: starts the builder of each kind of entry.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.*;

import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public BooleanToggleBuilder startBooleanToggle(Component label, boolean value) {
        return new BooleanToggleBuilder(label, value);
    }

    public StringFieldBuilder startStrField(Component label, String value) {
        return new StringFieldBuilder(label, value);
    }

    public <T> SelectorBuilder<T> startSelector(Component label, T[] values, T value) {
        return new SelectorBuilder<>(label, values, value);
    }

    public LongSliderBuilder startLongSlider(Component label, long value, long min, long max) {
        return new LongSliderBuilder(label, value, min, max);
    }

    public FloatFieldBuilder startFloatField(Component label, float value) {
        return new FloatFieldBuilder(label, value);
    }

    public <T> DropdownMenuBuilder<T> startDropdownMenu(Component label, DropdownMenuBuilder.TopCellElementBuilder<T, ?> topCell) {
        return new DropdownMenuBuilder<>(label, topCell);
    }

    public ColorFieldBuilder startColorField(Component label, int value) {
        return new ColorFieldBuilder(label, value);
    }

    public KeyCodeBuilder startModifierKeyCodeField(Component label, ModifierKeyCode value) {
        return new KeyCodeBuilder(label, value);
    }

    public SubCategoryBuilder startSubCategory(Component label) {
        return new SubCategoryBuilder(label);
    }
}
