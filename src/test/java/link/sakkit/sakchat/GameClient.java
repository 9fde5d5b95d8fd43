package link.sakkit.sakchat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the stand-in client through its launcher (mixins applied) in a game folder,
 * types the given console lines, and returns what the client printed once it quits at EOF.
 */
public final class GameClient {
    public final Path gameDir;
    private final List<String> jvmOptions = new ArrayList<>();

    public GameClient(Path gameDir) {
        this.gameDir = gameDir;
    }

    public GameClient option(String jvmOption) {
        jvmOptions.add(jvmOption);
        return this;
    }

    public GameClient write(String relative, String content) throws IOException {
        Path file = gameDir.resolve(relative);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        return this;
    }

    public String read(String relative) throws IOException {
        return Files.readString(gameDir.resolve(relative));
    }

    /** Starts the client, which reads the lines one a tick, waits 10 more ticks, then quits. */
    public List<String> run(String... lines) throws Exception {
        Process process = start();
        List<String> input = new ArrayList<>(Arrays.asList(lines));
        input.add("!wait 10");
        process.getOutputStream().write((String.join("\n", input) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        return finish(process);
    }

    /** Starts the client with its console left open, for tests that act on it from outside. */
    public Process start() throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        // Unless a test points them at a stand-in server, the update check and Google go nowhere.
        if (jvmOptions.stream().noneMatch(o -> o.startsWith("-Dsakchat.updateUrl"))) command.add("-Dsakchat.updateUrl=http://127.0.0.1:1/");
        if (jvmOptions.stream().noneMatch(o -> o.startsWith("-Dsakchat.translateUrl"))) command.add("-Dsakchat.translateUrl=http://127.0.0.1:1");
        command.addAll(jvmOptions);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.launch.Launcher", "--gameDir", gameDir.toString()));
        return new ProcessBuilder(command).redirectError(gameDir.resolve("log.txt").toFile()).start();
    }

    public static List<String> finish(Process process) throws Exception {
        List<String> out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return out;
    }
}
