// Stand-in for Cloth Config's long slider builder: a whole number held within min..max.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.network.chat.Component;

public class LongSliderBuilder extends FieldBuilder<Long, LongSliderBuilder> {
    private final long min, max;

    public LongSliderBuilder(Component label, long value, long min, long max) {
        super(label, value);
        this.min = min;
        this.max = max;
    }

    public LongSliderBuilder setDefaultValue(long defaultValue) {
        return setDefaultValue(Long.valueOf(defaultValue));
    }

    /** A slider cannot leave its range, so a number outside it is moved to the nearest end. */
    @Override
    public Long parse(String text) {
        return Math.clamp(Long.parseLong(text.trim()), min, max);
    }
}
