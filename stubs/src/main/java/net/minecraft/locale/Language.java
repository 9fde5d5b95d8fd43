// Stand-in for Minecraft's Language: en_us strings merged from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        // Reads only en_us from the class path, not the game's chosen language or its resource
        // packs.
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isBlank()) scan(Path.of(entry));
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }

    private void scan(Path p) {
        try {
            if (Files.isDirectory(p)) {
                Path assets = p.resolve("assets");
                if (!Files.isDirectory(assets)) return;
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : namespaces.sorted().toList()) {
                        Path f = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(f)) try (Reader r = Files.newBufferedReader(f)) { read(r); }
                    }
                }
            } else if (Files.isRegularFile(p)) {
                try (JarFile jar = new JarFile(p.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                            try (Reader r = new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8)) { read(r); }
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[Language] skipped " + p + ": " + e);
        }
    }

    private void read(Reader r) {
        // The first file read keeps a key, unlike the game, where a later resource pack overrides
        // an earlier one.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
            if (e.getValue().isJsonPrimitive()) strings.putIfAbsent(e.getKey(), e.getValue().getAsString());
    }
}
