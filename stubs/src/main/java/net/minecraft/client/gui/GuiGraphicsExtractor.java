// Stand-in for Minecraft's GuiGraphicsExtractor: records drawn text as lines, clipped to the scissor's rows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();
    private int[] scissor;

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        // Plain areas draw nothing in the text output.
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    /** Draws one line of text whose top is at y; formatting codes are shown as formatting, not as text. */
    public void text(Font font, String text, int x, int y, int color) {
        if (scissor == null || (y >= scissor[1] && y + font.lineHeight <= scissor[3])) {
            lines.add(ChatFormatting.stripFormatting(text));
        }
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public List<String> lines() {
        return lines;
    }
}
