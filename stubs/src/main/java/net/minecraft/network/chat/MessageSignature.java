// Stand-in for Minecraft's MessageSignature: an opaque marker (the stand-in signs nothing).
package net.minecraft.network.chat;

public final class MessageSignature {
}
