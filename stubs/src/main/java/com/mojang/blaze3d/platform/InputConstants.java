// Stand-in for the game's input constants: key names such as key.keyboard.f6 to GLFW key codes
// and back.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;

public final class InputConstants {
    private static final Map<String, Integer> CODES = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();
    public static final Key UNKNOWN = new Key("key.keyboard.unknown", -1);

    static {
        for (char c = 'a'; c <= 'z'; c++) put(String.valueOf(c), Character.toUpperCase(c));
        for (int i = 0; i <= 9; i++) {
            put(String.valueOf(i), 48 + i);
            put("keypad." + i, 320 + i);
        }
        for (int i = 1; i <= 25; i++) put("f" + i, 289 + i);
        String[] named = {"space", "32", "apostrophe", "39", "comma", "44", "minus", "45", "period", "46", "slash", "47",
                "semicolon", "59", "equal", "61", "left.bracket", "91", "backslash", "92", "right.bracket", "93",
                "grave.accent", "96", "world.1", "161", "world.2", "162", "escape", "256", "enter", "257", "tab", "258",
                "backspace", "259", "insert", "260", "delete", "261", "right", "262", "left", "263", "down", "264",
                "up", "265", "page.up", "266", "page.down", "267", "home", "268", "end", "269", "caps.lock", "280",
                "scroll.lock", "281", "num.lock", "282", "print.screen", "283", "pause", "284",
                "keypad.decimal", "330", "keypad.divide", "331", "keypad.multiply", "332", "keypad.subtract", "333",
                "keypad.add", "334", "keypad.enter", "335", "keypad.equal", "336", "left.shift", "340",
                "left.control", "341", "left.alt", "342", "left.win", "343", "right.shift", "344",
                "right.control", "345", "right.alt", "346", "right.win", "347", "menu", "348"};
        for (int i = 0; i < named.length; i += 2) put(named[i], Integer.parseInt(named[i + 1]));
    }

    private static void put(String name, int code) {
        CODES.put("key.keyboard." + name, code);
        NAMES.put(code, "key.keyboard." + name);
    }

    /**
     * Only key.keyboard names are registered in this stub, so a mouse name such as key.mouse.left
     * gives UNKNOWN here, though the game resolves it.
     */
    public static Key getKey(String name) {
        Integer code = CODES.get(name);
        return code == null ? UNKNOWN : new Key(name, code);
    }

    public static Key getKey(KeyEvent event) {
        String name = NAMES.get(event.key());
        return name == null ? UNKNOWN : new Key(name, event.key());
    }

    public record Key(String getName, int getValue) {
    }
}
