// Stand-in for Cloth Config's float field builder: a number flagged when outside min..max.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public class FloatFieldBuilder extends FieldBuilder<Float, FloatFieldBuilder> {
    private float min = -Float.MAX_VALUE, max = Float.MAX_VALUE;

    public FloatFieldBuilder(Component label, float value) {
        super(label, value);
    }

    public FloatFieldBuilder setMin(float min) {
        this.min = min;
        return this;
    }

    public FloatFieldBuilder setMax(float max) {
        this.max = max;
        return this;
    }

    @Override
    public Float parse(String text) {
        return Float.parseFloat(text.trim());
    }

    @Override
    public Optional<Component> error(Float v) {
        // These range messages are fixed English, while Cloth Config's range errors are translated
        // text.
        if (v < min) return Optional.of(Component.literal("Value too small: the minimum is " + min));
        if (v > max) return Optional.of(Component.literal("Value too large: the maximum is " + max));
        return super.error(v);
    }
}
