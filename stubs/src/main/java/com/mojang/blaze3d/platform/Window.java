// Stand-in for the game window: a real GLFW window (on X11 when there is a display, else on
// GLFW's null platform) whose key state the game polls each tick.
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;

public final class Window {
    private final long handle;

    public Window() {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, System.getenv("DISPLAY") == null ? GLFW.GLFW_PLATFORM_NULL : GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
        // A tap shorter than a tick still reads as pressed on the next poll.
        GLFW.glfwSetInputMode(handle, GLFW.GLFW_STICKY_KEYS, GLFW.GLFW_TRUE);
        // A key released while a screen is open went to the screen: drop its sticky press.
        GLFW.glfwSetKeyCallback(handle, (window, key, scancode, action, mods) -> {
            if (action == GLFW.GLFW_RELEASE && Minecraft.getInstance().gui.screen() != null) {
                GLFW.glfwSetInputMode(window, GLFW.GLFW_STICKY_KEYS, GLFW.GLFW_FALSE);
                GLFW.glfwSetInputMode(window, GLFW.GLFW_STICKY_KEYS, GLFW.GLFW_TRUE);
            }
        });
    }

    public long handle() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return 480;
    }

    public int getGuiScaledHeight() {
        return 270;
    }
}
