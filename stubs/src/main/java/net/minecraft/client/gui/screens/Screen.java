// Stand-in for Minecraft's Screen: holds widgets, draws them as text lines and takes console actions.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;
    private final List<Object> renderables = new ArrayList<>();
    public int width, height;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.font = Minecraft.getInstance().font;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void onClose() {
        Minecraft.getInstance().gui.setScreen(null);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (Object r : renderables) {
            if (r instanceof AbstractWidget w) w.extractRenderState(g, mouseX, mouseY, delta);
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Always false, so scrolling reaches no widget here, while the game's screen passes it to
        // the child under the cursor.
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        // 256 is GLFW's Escape key; this stub closes on it without asking shouldCloseOnEsc and has
        // none of the game's Tab and arrow focus navigation.
        if (event.key() == 256) {
            onClose();
            return true;
        }
        return false;
    }

    /** Stand-in: draws the screen and returns its visible text lines in drawing order. */
    public List<String> renderLines() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        extractRenderState(g, 0, 0, 0f);
        return g.lines();
    }

    /** Stand-in: one console line acting on the screen: esc, scroll N, key CODE (or key name), click LABEL. */
    public void consoleAction(String line) {
        String[] parts = line.trim().split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        try {
            switch (parts[0].toLowerCase()) {
                case "esc" -> keyPressed(new KeyEvent(256, 0, 0));
                case "scroll" -> mouseScrolled(0, 0, 0, Double.parseDouble(arg));
                case "key" -> keyPressed(new KeyEvent(arg.matches("-?\\d+") ? Integer.parseInt(arg)
                        : InputConstants.getKey(arg.contains(".") ? arg : "key.keyboard." + arg.toLowerCase()).getValue(), 0, 0));
                case "click" -> {
                    for (Object r : List.copyOf(renderables)) {
                        if (r instanceof Button b && ChatFormatting.stripFormatting(b.getMessage().getString()).equalsIgnoreCase(arg)) {
                            b.onPress();
                            break;
                        }
                    }
                }
                default -> {}
            }
        } catch (NumberFormatException e) {
            // A malformed number is ignored like an unknown action.
        }
    }
}
