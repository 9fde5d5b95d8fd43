/*
 * Shows a title and a block of text in a centered dark panel with a Done button, and lets the text
 * scroll by mouse wheel or arrow keys. init fixes the panel geometry and places the widgets. The
 * render, scroll and key handlers all share that geometry and the scrollAmount offset, and each
 * recomputes the maximum offset from the text height. The text widget is drawn by hand inside a
 * scissor rectangle rather than registered, so it is clipped to the panel and shifted by the
 * offset every frame.
 */
package link.sakkit.sakchat.ui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;
import org.lwjgl.glfw.GLFW;

public class DisplayerGui extends Screen {
    private final Component dynamicContent;
    private final Component displayerTitle;
    private MultiLineTextWidget textWidget;
    
    // Geometrical cache
    private int boxX, boxY, boxWidth, boxHeight;
    /**
     * Pixels of text scrolled past the top; kept between 0 and the text height minus the visible
     * height of boxHeight - 44.
     */
    private int scrollAmount = 0;

    public DisplayerGui(Component title, Component content) {
        super(title);
        this.displayerTitle = title;
        this.dynamicContent = content;
    }

    @Override
    protected void init() {
        // Adaptive width: 75% of screen, max 800, min 280
        this.boxWidth = (int) (this.width * 0.75);
        // For example, a 300-wide screen gives 225, which is raised to 280, so boxX is 10; an
        // 854-wide screen gives 640 and boxX 107.
        this.boxWidth = Math.clamp(this.boxWidth, 280, 800);
        this.boxHeight = this.height - 64;
        
        this.boxX = (this.width - this.boxWidth) / 2;
        this.boxY = 24; 

        StringWidget titleWidget = new StringWidget(boxX, boxY + 8, boxWidth, 20, displayerTitle, this.font);
        titleWidget.setPosition(boxX, boxY + 8);
        this.addRenderableWidget(titleWidget);

        int textOffset = 12;
        this.textWidget = new MultiLineTextWidget(boxX + textOffset, boxY + 32, dynamicContent, this.font);
        // The width must be set before the height is read below, because the wrapped line count
        // depends on it.
        this.textWidget.setMaxWidth(boxWidth - (textOffset * 2) - 4);
        
        // Starts scrolled fully down, so the end of the text shows first.
        this.scrollAmount = Math.max(0, textWidget.getHeight() - (boxHeight - 44));

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), btn -> onClose())
            .bounds(this.width / 2 - 60, this.height - 30, 120, 20)
            .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);

        guiGraphics.fill(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xE50B0B0D);
        guiGraphics.fill(boxX, boxY, boxX + boxWidth, boxY + 1, 0xFF4A4A4A);
        guiGraphics.fill(boxX, boxY + boxHeight - 1, boxX + boxWidth, boxY + boxHeight, 0xFF4A4A4A);
        guiGraphics.fill(boxX, boxY, boxX + 1, boxY + boxHeight, 0xFF4A4A4A);
        guiGraphics.fill(boxX + boxWidth - 1, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF4A4A4A);

        int minY = boxY + 30;
        int maxY = boxY + boxHeight - 12;
        int maxScroll = Math.max(0, textWidget.getHeight() - (boxHeight - 44));

        if (maxScroll > 0) {
            int trackHeight = maxY - minY;
            // The thumb is the track scaled by the visible share: a 374 track with 748-high text
            // gives 187, never under 8 and never over the track minus 4.
            int thumbHeight = Math.max(8, (int)((double)trackHeight * trackHeight / textWidget.getHeight()));
            thumbHeight = Math.min(thumbHeight, trackHeight - 4);
            // The thumb moves linearly; at scrollAmount 376 of a 376 maximum, it sits at minY +
            // 187, flush with the end of the track.
            int thumbY = minY + (int)((double)(trackHeight - thumbHeight) * scrollAmount / maxScroll);
            
            int barX = boxX + boxWidth - 6;
            guiGraphics.fill(barX, minY, barX + 3, maxY, 0x33FFFFFF);
            guiGraphics.fill(barX, thumbY, barX + 3, thumbY + thumbHeight, 0x80FFFFFF);
        }

        if (textWidget != null) {
            // Clips to the panel interior, then shifts the widget up by the offset so only the
            // visible slice is drawn.
            guiGraphics.enableScissor(boxX + 4, minY, boxX + boxWidth - 8, maxY);
            this.textWidget.setY(minY - scrollAmount);
            this.textWidget.extractRenderState(guiGraphics, mouseX, mouseY, delta);
            guiGraphics.disableScissor();
        }

        // Runs last, so the title and the Done button are drawn over the panel fills.
        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (textWidget != null) {
            int maxScroll = Math.max(0, textWidget.getHeight() - (boxHeight - 44));
            // One wheel notch moves 16 px, and a positive scrollY moves toward the top.
            scrollAmount = Math.clamp(scrollAmount - (int)(scrollY * 16), 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(@NonNull KeyEvent event) {
        if (textWidget != null) {
            int keyCode = InputConstants.getKey(event).getValue();
            int maxScroll = Math.max(0, textWidget.getHeight() - (boxHeight - 44));
            // Arrow keys step 16 px within the same bounds; every other key falls through to
            // Screen's own handling.
            if (keyCode == GLFW.GLFW_KEY_UP) { scrollAmount = Math.max(0, scrollAmount - 16); return true; }
            if (keyCode == GLFW.GLFW_KEY_DOWN) { scrollAmount = Math.min(maxScroll, scrollAmount + 16); return true; }
        }
        return super.keyPressed(event);
    }
}
