package net.minecraft;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Stand-in for the game's Text: formats the mod's lang entry for a key, or shows the key. */
public interface class_2561 {
    Map<?, ?> EN_US = new Gson().fromJson(new InputStreamReader(ClassLoader.getSystemResourceAsStream(
            "assets/ruok/lang/en_us.json"), StandardCharsets.UTF_8), Map.class);

    String getString();

    static class_2561 method_43469(String key, Object... args) {
        return () -> EN_US.containsKey(key) ? String.format((String) EN_US.get(key), args) : key;
    }
}
