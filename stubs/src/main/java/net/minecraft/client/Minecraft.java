// Stand-in for the game client: its player, level, GUI, options, window and task queue.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

public class Minecraft {
    private static Minecraft instance;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options = new Options();
    public LocalPlayer player;
    public ClientLevel level;
    public ServerData currentServer;
    private final User user;
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int fps, frames;
    private long second = System.currentTimeMillis();

    public Minecraft(String username) {
        instance = this;
        user = new User(username);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, including those they queue; called once a tick by the client loop. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        frames++;
        if (System.currentTimeMillis() - second >= 1000) {
            fps = frames;
            frames = 0;
            second = System.currentTimeMillis();
        }
    }

    public int getFps() {
        return fps;
    }

    public User getUser() {
        return user;
    }

    public Window getWindow() {
        return window;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** The stand-in client only joins a multiplayer server: no integrated server runs. */
    public IntegratedServer getSingleplayerServer() {
        return null;
    }

    public String getLaunchedVersion() {
        return "1.21.11";
    }

    /** The text as the player reads it, then the text of each hover event. */
    public static String plain(Component component) {
        StringBuilder out = new StringBuilder(ChatFormatting.stripFormatting(component.getString()));
        appendHovers(component, out);
        return out.toString();
    }

    private static void appendHovers(Component component, StringBuilder out) {
        if (component.getStyle().getHoverEvent() instanceof HoverEvent.ShowText(Component value)) {
            out.append(" (hover: ").append(plain(value)).append(")");
        }
        component.getSiblings().forEach(sibling -> appendHovers(sibling, out));
    }
}
