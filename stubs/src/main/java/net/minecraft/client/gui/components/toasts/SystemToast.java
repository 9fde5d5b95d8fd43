// Stand-in for the game's system toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        // The id is ignored here; the game's toast keeps it.
        manager.addToast(title, message);
    }

    public enum SystemToastId {
        PERIODIC_NOTIFICATION
    }
}
