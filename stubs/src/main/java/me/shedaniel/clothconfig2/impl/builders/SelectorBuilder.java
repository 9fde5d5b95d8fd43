// Stand-in for Cloth Config's selector builder: a choice among fixed values.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

public class SelectorBuilder<T> extends FieldBuilder<T, SelectorBuilder<T>> {
    private final T[] values;

    public SelectorBuilder(Component label, T[] values, T value) {
        super(label, value);
        this.values = values;
    }

    @Override
    public T parse(String text) {
        // Typed text is matched to a value with case ignored, while Cloth Config's selector cycles
        // values by click.
        for (T v : values) {
            if (String.valueOf(v).equalsIgnoreCase(text)) return v;
        }
        throw new IllegalArgumentException("expected one of " + Arrays.toString(values));
    }
}
