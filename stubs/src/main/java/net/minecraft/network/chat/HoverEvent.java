// Stand-in for Minecraft's HoverEvent: only the show-text kind.
package net.minecraft.network.chat;

public sealed interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
