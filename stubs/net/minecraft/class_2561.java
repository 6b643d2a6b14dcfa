package net.minecraft;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.fabricmc.loader.Loader;

/**
 * Stand-in for the game's Text: a translatable text formats its entry from the mod's
 * assets/&lt;id&gt;/lang/en_us.json, or shows its key when there is none.
 */
public interface class_2561 {
    Map<?, ?> EN_US = new Gson().fromJson(new InputStreamReader(ClassLoader.getSystemResourceAsStream(
            "assets/" + Loader.modId() + "/lang/en_us.json"), StandardCharsets.UTF_8), Map.class);

    String getString();

    static class_2561 method_43469(String key, Object... args) {
        return () -> EN_US.containsKey(key) ? String.format((String) EN_US.get(key), args) : key;
    }
}
