/*
 * Checks that starting the client, which runs the mod's entrypoint, writes system_snapshot.json
 * into the newest folder under logs. The snapshot must carry a timestamp no earlier than the
 * test's start, the groups hardware, mixins and threads in that order, the mod's mixin config with
 * one of its targets, and the current thread by name.
 */
package team.teampotato.ruok.util.collector;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class InfoOutputManagerTest {
    @Test
    void startedClientWritesTheSystemSnapshot() throws Exception {
        long before = System.currentTimeMillis();
        // The file is read right after this, so the test needs saveSystem to finish writing inside
        // the constructor.
        new class_310();
        // Takes the greatest name under logs as the newest run, so it relies on folder names
        // sorting in time order.
        Path dir = Files.list(Paths.get("logs")).max(Comparator.naturalOrder()).orElseThrow();
        JsonObject snapshot = JsonParser.parseString(Files.readString(dir.resolve("system_snapshot.json"))).getAsJsonObject();
        assertTrue(snapshot.getAsJsonObject("meta").get("timestamp").getAsLong() >= before);
        JsonObject groups = snapshot.getAsJsonObject("groups");
        // Gson's JsonObject keeps insertion order, so this checks the order of the groups as well
        // as their names.
        assertEquals(List.of("hardware", "mixins", "threads"), List.copyOf(groups.keySet()));
        assertTrue(groups.getAsJsonObject("mixins").getAsJsonArray("ruok.mixins.json").toString().contains("net.minecraft.class_1937"));
        // The surrounding quotes make the name match a whole JSON string rather than part of a
        // longer thread name.
        assertTrue(groups.get("threads").toString().contains("\"" + Thread.currentThread().getName() + "\""));
    }
}
