// Stand-in for Minecraft's TextColor: an RGB value, named when it comes from a ChatFormatting colour.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public int getValue() { return value; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f != null && f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }

    public static DataResult<TextColor> parseColor(String s) {
        if (s != null && s.matches("#\\p{XDigit}{1,6}")) return DataResult.success(fromRgb(Integer.parseInt(s.substring(1), 16)));
        ChatFormatting f = s == null || s.startsWith("#") ? null : ChatFormatting.getByName(s);
        if (f != null && f.isColor()) return DataResult.success(fromLegacyFormat(f));
        return DataResult.error("Invalid color: " + s);
    }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return name != null ? name : String.format("#%06X", value); }
}
