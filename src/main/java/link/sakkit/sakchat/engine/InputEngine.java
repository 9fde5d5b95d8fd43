/*
 * Polls the keyboard at the end of each client tick while a player exists and no screen is open.
 * It sends "sc <id>" for the first shortcut whose bound key is held. lastPressedKey makes this
 * edge-triggered: a held key fires once, and fires again only after every bound key is released or
 * a different bound key is pressed.
 */
package link.sakkit.sakchat.engine;

import com.mojang.blaze3d.platform.InputConstants;

import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.config.ShortcutsEntry;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.lwjgl.glfw.GLFW;

public class InputEngine {

    private static int lastPressedKey = -1;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null || client.gui.screen() != null) {
                // Reset here so a key still held when a screen closes fires once the screen is
                // gone.
                lastPressedKey = -1;
                return;
            }

            long windowHandle = client.getWindow().handle();
            boolean anyKeyPressed = false;

            if (ConfigManager.configs == null || ConfigManager.configs.shortcuts == null) {
                lastPressedKey = -1;
                return;
            }

            for (ShortcutsEntry s : ConfigManager.configs.shortcuts) {
                if (s.key == null || s.key.equals("key.keyboard.unknown")) continue;

                InputConstants.Key mojangKey = InputConstants.getKey(s.key);
                int keyCode = mojangKey.getValue();

                // Only the first entry in list order whose key is down is handled each tick. The
                // loop stops there even when that entry's keyBinding is off, so later entries on
                // the same key never fire.
                if (GLFW.glfwGetKey(windowHandle, keyCode) == GLFW.GLFW_PRESS) {
                    anyKeyPressed = true;

                    if (lastPressedKey != keyCode) {
                        lastPressedKey = keyCode;
                        if (s.keyBinding) {
                            client.player.connection.sendCommand("sc " + s.id);
                        }
                    }
                    break;
                }
            }

            // No bound key is down, so the next press of any key counts as a new press.
            if (!anyKeyPressed) {
                lastPressedKey = -1;
            }
        });
    }
}
