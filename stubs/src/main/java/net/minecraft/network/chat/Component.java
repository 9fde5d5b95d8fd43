// Stand-in for Minecraft's Component: a text node with contents, a style and siblings.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Objects;

public interface Component extends FormattedText {
    String getString();
    Style getStyle();
    List<Component> getSiblings();
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args == null ? new Object[0] : args.clone());
    }

    static MutableComponent empty() {
        return literal("");
    }
}
