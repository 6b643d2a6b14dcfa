/*
 * Writes one pretty-printed JSON snapshot of the running client to a new folder under logs, named
 * by the local time to the second. The Meta record holds the game, mod and Java versions plus the
 * epoch-millisecond time. The groups map holds the hardware, mixin and thread collector results
 * under fixed keys.
 */
package team.teampotato.ruok.util.collector;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;

import team.teampotato.ruok.RuOKMod;

public class InfoOutputManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public record InfoSnapshot(
            Meta meta,
            Map<String, Object> groups
    ) {
        public record Meta(
                String minecraftVersion,
                String modVersion,
                String javaVersion,
                long timestamp
        ) {}
    }

    public static void saveSystem() {
        String timestampStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String baseDir = "logs/class_tracker_" + timestampStr;
        // If the folder cannot be created, the error is logged and the save ends with nothing
        // written. A folder left by a save in the same second is reused and its file overwritten.
        try { Files.createDirectories(Paths.get(baseDir)); } catch (IOException e) { RuOKMod.LOGGER.error("Create dir failed", e); return; }
        InfoSnapshot.Meta meta = new InfoSnapshot.Meta(class_310.method_1551().method_1515(), "1.7.4 Pre-Release_6", Runtime.version().toString(), System.currentTimeMillis());
        // LinkedHashMap keeps the keys in insertion order in the written JSON.
        Map<String, Object> groups = new LinkedHashMap<>();
        groups.put("hardware", HardwareSnapshotCollector.collect());
        groups.put("mixins", MixinCollector.collect());
        groups.put("threads", ThreadCollector.collect());
        InfoSnapshot snapshot = new InfoSnapshot(meta, groups);
        saveJson(baseDir, "system_snapshot.json", snapshot);
    }

    private static void saveJson(String dir, String name, Object obj) {
        try {
            String json = GSON.toJson(obj);
            Files.writeString(Paths.get(dir, name), json);
        } catch (IOException e) {
            RuOKMod.LOGGER.error("Failed write json: {}", name, e);
        }
    }
}
