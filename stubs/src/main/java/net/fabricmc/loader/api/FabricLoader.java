// Stand-in for Fabric Loader's FabricLoader: the game folder (the system property standin.gameDir, else a
// fresh temporary folder for each start), its config folder, and which mods are loaded: the ids of the
// fabric.mod.json files on the class path and the mods that have stand-ins here.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** Mods the stand-in environment itself provides. */
    private static final List<String> PROVIDED = List.of("minecraft", "java", "fabricloader", "fabric-api",
            "fabric-language-kotlin", "cobblemon", "geckolib");
    private Path gameDir;
    private Set<String> modIds;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public synchronized Path getGameDir() {
        if (gameDir == null) {
            try {
                String configured = System.getProperty("standin.gameDir");
                // Fabric Loader takes the game folder from the launch and creates no temporary
                // one; here, without the property, each start gets a fresh empty folder.
                gameDir = configured != null ? Files.createDirectories(Path.of(configured)) : Files.createTempDirectory("standin-game");
            } catch (IOException e) {
                throw new UncheckedIOException("cannot make the game folder", e);
            }
        }
        return gameDir;
    }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(getGameDir().resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot make the config folder", e);
        }
    }

    public synchronized boolean isModLoaded(String id) {
        if (modIds == null) modIds = readModIds();
        return modIds.contains(id);
    }

    private static Set<String> readModIds() {
        // These ids count as loaded with no fabric.mod.json behind them, unlike Fabric Loader,
        // which reports only mods it actually loaded.
        Set<String> ids = new LinkedHashSet<>(PROVIDED);
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    if (mod.has("id")) ids.add(mod.get("id").getAsString());
                    if (mod.has("provides")) for (JsonElement p : mod.getAsJsonArray("provides")) ids.add(p.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read fabric.mod.json", e);
        }
        return ids;
    }
}
