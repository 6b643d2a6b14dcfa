package team.teampotato.ruok.util.collector;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HardwareSnapshotCollector {
    public static Map<String, Object> collect() {
        Runtime runtime = Runtime.getRuntime();
        Map<String, Object> hardware = new LinkedHashMap<>();
        hardware.put("osName", System.getProperty("os.name"));
        hardware.put("osVersion", System.getProperty("os.version"));
        hardware.put("osArch", System.getProperty("os.arch"));
        hardware.put("processors", runtime.availableProcessors());
        hardware.put("maxMemory", runtime.maxMemory());
        hardware.put("totalMemory", runtime.totalMemory());
        hardware.put("freeMemory", runtime.freeMemory());
        return hardware;
    }
}
