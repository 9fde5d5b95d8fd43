// Stand-in for Cloth Config's boolean toggle builder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    private Function<Boolean, Component> yesNoTextSupplier;

    public BooleanToggleBuilder(Component label, boolean value) {
        super(label, value);
    }

    public BooleanToggleBuilder setYesNoTextSupplier(Function<Boolean, Component> yesNoTextSupplier) {
        this.yesNoTextSupplier = yesNoTextSupplier;
        return this;
    }

    @Override
    public String show(Boolean v) {
        // Lacking a supplier, this stub shows a fixed English Yes or No, while Cloth Config uses
        // translated labels.
        return yesNoTextSupplier != null ? yesNoTextSupplier.apply(v).getString() : v ? "Yes" : "No";
    }

    @Override
    public Boolean parse(String text) {
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) return Boolean.parseBoolean(text);
        throw new IllegalArgumentException("expected true or false");
    }
}
