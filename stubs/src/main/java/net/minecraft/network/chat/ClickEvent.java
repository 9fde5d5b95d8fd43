// Stand-in for Minecraft's ClickEvent: only the open-URL kind.
package net.minecraft.network.chat;

import java.net.URI;

public sealed interface ClickEvent {
    record OpenUrl(URI uri) implements ClickEvent {}
}
