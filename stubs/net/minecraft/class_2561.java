package net.minecraft;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.Loader;

/**
 * Stand-in for the game's Text: a translatable text formats its entry from
 * the mod's assets/&lt;id&gt;/lang/en_us.json, or shows its key when there is none.
 */
public interface class_2561 {
    Map<String, String> EN_US = loadLanguage();

    String getString();

    static class_2561 method_43469(String key, Object... args) {
        return () -> EN_US.containsKey(key) ? String.format(EN_US.get(key), args) : key;
    }

    private static Map<String, String> loadLanguage() {
        Map<String, String> entries = new HashMap<>();
        InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + Loader.modId() + "/lang/en_us.json");
        if (in != null) {
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        }
        return entries;
    }
}
