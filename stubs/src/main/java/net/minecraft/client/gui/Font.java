// Stand-in for Minecraft's Font: a fixed-width font of 6 px per character and 9 px per line.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return 6 * ChatFormatting.stripFormatting(text).length();
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
