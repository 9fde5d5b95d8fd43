// Stand-in for the chat window: keeps its lines and shows each on the console as a [CHAT] line.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    // Declared first: a mixin naming only "addMessage" targets the first method of that name.
    /** Every line reaches the chat here: system messages, command feedback and server messages. */
    private void addMessage(Component contents, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {
        messages.add(contents);
        System.out.println("[CHAT] " + Minecraft.plain(contents));
    }

    public void addMessage(Component contents) {
        addMessage(contents, null, GuiMessageSource.SYSTEM_CLIENT, null);
    }

    public void clearMessages(boolean clearSentMsgHistory) {
        messages.clear();
        System.out.println("[CHAT] (chat cleared)");
    }
}
