// Stand-in for Cloth Config's colour field builder: an RGB colour shown and typed as #RRGGBB.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.network.chat.Component;

public class ColorFieldBuilder extends FieldBuilder<Integer, ColorFieldBuilder> {
    public ColorFieldBuilder(Component label, int value) {
        super(label, value);
    }

    @Override
    public String show(Integer v) {
        return String.format("#%06X", v & 0xFFFFFF);
    }

    @Override
    public Integer parse(String text) {
        String hex = text.trim().replaceFirst("^#", "");
        if (!hex.matches("[0-9a-fA-F]{6}")) throw new IllegalArgumentException("expected #RRGGBB");
        return Integer.parseInt(hex, 16);
    }
}
