// Stand-in for Cloth Config's text field builder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.network.chat.Component;

public class StringFieldBuilder extends FieldBuilder<String, StringFieldBuilder> {
    public StringFieldBuilder(Component label, String value) {
        super(label, value);
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
