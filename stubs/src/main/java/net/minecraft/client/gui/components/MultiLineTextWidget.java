// Stand-in for Minecraft's MultiLineTextWidget: text wrapped by words to a maximum width.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;

    public MultiLineTextWidget(int x, int y, Component message, Font font) {
        super(x, y, 0, 0, message);
        this.font = font;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    private List<String> lines() {
        List<String> out = new ArrayList<>();
        // Formatting is stripped and every line is drawn as a plain white string, so the message's
        // styles and colors are lost, unlike the game's widget, which keeps them.
        for (String paragraph : ChatFormatting.stripFormatting(message.getString()).split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (font.width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) out.add(line);
                // A word wider than the whole line is cut at the last character that fits.
                while (word.length() > 1 && font.width(word) > maxWidth) {
                    int n = 1;
                    while (n < word.length() - 1 && font.width(word.substring(0, n + 1)) <= maxWidth) n++;
                    out.add(word.substring(0, n));
                    word = word.substring(n);
                }
                line = word;
            }
            out.add(line);
        }
        return out;
    }

    @Override
    public int getHeight() {
        return lines().size() * font.lineHeight;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        List<String> lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            g.text(font, lines.get(i), x, y + i * font.lineHeight, 0xFFFFFFFF);
        }
    }
}
