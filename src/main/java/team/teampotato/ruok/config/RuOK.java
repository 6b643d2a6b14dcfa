/*
 * Keeps the mod's two settings in one process-wide object, created on the first get() from
 * config/ruok.json, or from the defaults, which are then written there. Every later get() returns
 * that same object, so code that sets its public fields, as the tests do, changes them at once for
 * all readers, but nothing writes them back to the file.
 */
package team.teampotato.ruok.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import team.teampotato.ruok.RuOKMod;

/** The settings in config/ruok.json, written with the defaults when missing. */
public class RuOK {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = Paths.get("config", "ruok.json");
    private static RuOK instance;

    public int ParticleCountLimit = 16384;
    public boolean PerformanceMode = false;

    public static synchronized RuOK get() {
        if (instance == null) instance = load();
        return instance;
    }

    private static RuOK load() {
        try {
            // Keys missing from the file keep the defaults below, because Gson builds the object
            // with its no-argument constructor before filling in fields.
            if (Files.exists(PATH)) return GSON.fromJson(Files.readString(PATH), RuOK.class);
            RuOK defaults = new RuOK();
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(defaults));
            return defaults;
        } catch (IOException e) {
            RuOKMod.LOGGER.error("Config load failed", e);
            return new RuOK();
        }
    }
}
