// Stand-in for Minecraft's FormattedText: text that hands out its pieces, each with its style.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Gives each piece of text in reading order with its style resolved over the given one; stops at the first result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
