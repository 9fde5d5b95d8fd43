// Stand-in for the game's start: creates the client, runs the mods' client entrypoints, registers
// client commands, joins the stand-in server and runs the client loop, 20 ticks a second, reading
// the console (standard input) as the player's keyboard.
package net.minecraft.client.main;

import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import org.lwjgl.glfw.GLFW;
import standin.server.StandInServer;

public class Main {
    private static final String EOF = "\0eof";
    private static final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private static int waitTicks;

    public static void main(String[] args) throws Exception {
        String username = "Player";
        // Only --gameDir and --username are read, each as a pair of arguments; the game's Main
        // parses many more options, such as --version and --accessToken.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) FabricLoader.getInstance().setGameDir(Path.of(args[i + 1]));
            if (args[i].equals("--username")) username = args[i + 1];
        }
        Minecraft mc = new Minecraft(username);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }

        ClientPacketListener connection = new ClientPacketListener(new StandInServer(mc));
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(connection.clientCommands, new net.minecraft.commands.CommandBuildContext() {}));

        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception ignored) {
            }
            input.add(EOF);
        }, "Console");
        reader.setDaemon(true);
        reader.start();

        for (int tick = 0; ; tick++) {
            long tickStart = System.currentTimeMillis();
            GLFW.glfwPollEvents();
            // Joining the server takes half a second, as a connection does; the console waits for it.
            if (tick == 10) join(mc, connection, username);
            else if (tick > 10 && waitTicks > 0) waitTicks--;
            else if (tick > 10) {
                String line = input.poll();
                if (EOF.equals(line)) break;
                if (line != null) act(mc, line);
            }
            mc.runTasks();
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(mc));
            Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - tickStart)));
        }
        mc.runTasks();
        System.out.flush();
        System.exit(0);
    }

    private static void join(Minecraft mc, ClientPacketListener connection, String username) {
        long start = System.nanoTime();
        mc.currentServer = new ServerData("Stand-in Server", "127.0.0.1");
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(connection, username);
        connection.addPlayerInfo(new PlayerInfo(mc.player.getUUID(), (int) ((System.nanoTime() - start) / 1_000_000)));
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(connection, new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, mc));
    }

    private static void act(Minecraft mc, String line) {
        Screen screen = mc.gui.screen();
        if (line.isBlank()) return;
        if (line.startsWith("!wait ")) {
            waitTicks = Integer.parseInt(line.substring(6).strip());
        } else if (line.equals("!modmenu")) {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                mc.gui.setScreen(api.getModConfigScreenFactory().create(screen));
            }
        } else if (line.startsWith("?/")) {
            var commands = mc.player.connection.clientCommands;
            var parse = commands.parse(line.substring(2), new net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource(mc));
            System.out.println("[SUGGESTIONS] " + commands.getCompletionSuggestions(parse).join().getList().stream()
                    .map(Suggestion::getText).collect(Collectors.joining(", ")));
        } else if (screen != null) {
            screen.consoleAction(line);
            if (mc.gui.screen() == screen) mc.gui.draw();
        } else if (line.startsWith("/")) {
            mc.player.connection.sendCommand(line.substring(1));
        } else {
            mc.player.connection.sendChat(line);
        }
    }
}
