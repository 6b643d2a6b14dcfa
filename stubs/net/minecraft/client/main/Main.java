package net.minecraft.client.main;

import net.minecraft.class_310;
import net.minecraft.class_340;
import net.minecraft.class_638;
import net.minecraft.class_723;

/** Stand-in for the game's main. Arguments: ticks, particles to spawn, their longest age. */
public class Main {
    public static void main(String[] args) throws Exception {
        Thread.currentThread().setName("Render thread");
        // Positional counts, where the game's main parses named launch options.
        int ticks = Integer.parseInt(args[0]), particles = Integer.parseInt(args[1]), maxAge = Integer.parseInt(args[2]);
        class_310 client = new class_310();
        client.field_1687 = new class_638();
        for (int i = 0; i < particles; i++) client.field_1713.method_3058(new class_723(1 + i % maxAge));
        class_340 debugHud = new class_340(client);
        for (int tick = 1; tick <= ticks; tick++) {
            client.method_1574();
            Thread.sleep(50);
            System.out.println("tick " + tick + ": " + String.join(" | ", debugHud.method_1835()));
        }
    }
}
