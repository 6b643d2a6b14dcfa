/*
 * Gathers the OS name, version and architecture, the processor count and the JVM heap figures into
 * an insertion-ordered map, so a serialised snapshot lists them in this order.
 */
package team.teampotato.ruok.util.collector;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HardwareSnapshotCollector {
    public static Map<String, Object> collect() {
        Runtime runtime = Runtime.getRuntime();
        Map<String, Object> hardware = new LinkedHashMap<>();
        // A system property that is not set is stored as a null value.
        for (String key : List.of("os.name", "os.version", "os.arch")) hardware.put(key, System.getProperty(key));
        hardware.put("processors", runtime.availableProcessors());
        // The three memory values are in bytes; total and free are readings taken at this moment.
        hardware.put("maxMemory", runtime.maxMemory());
        hardware.put("totalMemory", runtime.totalMemory());
        hardware.put("freeMemory", runtime.freeMemory());
        return hardware;
    }
}
