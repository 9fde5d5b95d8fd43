// Stand-in for a game server on 127.0.0.1: echoes chat back, answers "say" and refuses every
// other command. Its answers arrive through the client's task queue, like packets do.
package standin.server;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class StandInServer {
    private final Minecraft client;

    public StandInServer(Minecraft client) {
        this.client = client;
    }

    public void chat(String sender, String text) {
        send(Component.literal("<" + sender + "> " + text));
    }

    public void command(String command) {
        if (command.startsWith("say ")) send(Component.literal("[Server] " + command.substring(4)));
        else send(Component.literal("Unknown command: /" + command).withStyle(ChatFormatting.RED));
    }

    private void send(Component message) {
        client.execute(() -> client.gui.hud.getChat().addMessage(message));
    }
}
