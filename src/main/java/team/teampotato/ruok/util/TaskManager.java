package team.teampotato.ruok.util;

import net.minecraft.class_310;

public final class TaskManager {
    /**
     * Runs at once on the client's thread; from any other thread it runs on the client's next tick.
     */
    public static void runOnMainThread(Runnable task) {
        class_310.method_1551().execute(task);
    }
}
