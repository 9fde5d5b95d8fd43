// Stand-in for the game's GUI: the open screen, the HUD's chat and the toasts.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public void setScreen(Screen screen) {
        // The replaced screen is dropped without the removed() call that Minecraft's setScreen
        // makes.
        this.screen = screen;
        // Here null only closes the screen, but Minecraft opens the title screen instead when no
        // level is loaded.
        if (screen == null) {
            System.out.println("[SCREEN] (closed)");
            return;
        }
        screen.init(Minecraft.getInstance().getWindow().getGuiScaledWidth(), Minecraft.getInstance().getWindow().getGuiScaledHeight());
        draw();
    }

    public Screen screen() {
        return screen;
    }

    /** Prints the open screen's visible text. */
    public void draw() {
        if (screen != null) screen.renderLines().forEach(line -> System.out.println("[SCREEN] " + line));
    }

    public ToastManager toastManager() {
        return toastManager;
    }

    public static class Hud {
        private final ChatComponent chat = new ChatComponent();

        public ChatComponent getChat() {
            return chat;
        }
    }
}
