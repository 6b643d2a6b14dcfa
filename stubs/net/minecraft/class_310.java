package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.loader.Loader;

/** Stand-in for the game's MinecraftClient: runs the client entrypoints as it starts. */
public class class_310 implements Executor {
    private static class_310 instance;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public class_638 field_1687;
    public final class_702 field_1713 = new class_702();

    public class_310() throws ReflectiveOperationException {
        instance = this;
        Loader.runClientEntrypoints();
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Returns a fixed string, where the game returns the version it was launched with.
     */
    public String method_1515() {
        return "1.21.1";
    }

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void method_1574() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1687 != null) field_1687.method_18471();
        field_1713.method_3057();
    }
}
