package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's DebugHud: the left side of the debug screen. */
public class class_340 {
    private final class_310 client;

    public class_340(class_310 client) {
        this.client = client;
    }

    public List<String> method_1835() {
        return new ArrayList<>(List.of("Minecraft " + client.method_1515(), "P: " + client.field_1713.method_3052()));
    }
}
