/*
 * Lists each live thread as an immutable map of name, Thread.State and daemon flag, in no fixed
 * order.
 */
package team.teampotato.ruok.util.collector;

import java.util.List;
import java.util.Map;

public final class ThreadCollector {
    public static List<Map<String, Object>> collect() {
        return Thread.getAllStackTraces().keySet().stream()
                .map(t -> Map.<String, Object>of("name", t.getName(), "state", t.getState(), "daemon", t.isDaemon()))
                .toList();
    }
}
