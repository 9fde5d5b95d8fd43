// Stand-in for the toast manager: shows each toast on the console.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ToastManager {
    public void addToast(Component title, Component message) {
        System.out.println("[TOAST] " + Minecraft.plain(title) + ": " + Minecraft.plain(message));
    }
}
