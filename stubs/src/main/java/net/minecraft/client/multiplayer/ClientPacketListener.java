// Stand-in for the client's connection: chat and commands go to the stand-in server, and a command
// that a client command takes runs on the client first, as Fabric API does it.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import standin.server.StandInServer;

public class ClientPacketListener {
    public final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private final Map<UUID, PlayerInfo> playerInfo = new HashMap<>();
    private final StandInServer server;

    public ClientPacketListener(StandInServer server) {
        this.server = server;
    }

    public void sendChat(String content) {
        server.chat(Minecraft.getInstance().getUser().getName(), content);
    }

    public void sendCommand(String command) {
        String name = command.split(" ", 2)[0];
        // Only the first word decides here, while Fabric API runs every command through the client
        // dispatcher and passes it to the server when it reports an unknown command or argument.
        if (clientCommands.getRoot().getChild(name) == null) {
            server.command(command);
            return;
        }
        try {
            clientCommands.execute(command, new FabricClientCommandSource(Minecraft.getInstance()));
        } catch (CommandSyntaxException e) {
            Minecraft.getInstance().gui.hud.getChat().addMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    public void addPlayerInfo(PlayerInfo info) {
        playerInfo.put(info.profileId(), info);
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfo.get(id);
    }
}
