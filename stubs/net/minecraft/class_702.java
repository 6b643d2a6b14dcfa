package net.minecraft;

import com.google.common.collect.EvictingQueue;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/** Stand-in for the game's ParticleManager: ticks its own particles, as the game does without the mod. */
public class class_702 {
    private final Map<class_3999, Queue<class_703>> field_3830 = new HashMap<>();
    private final Queue<class_703> field_3836 = new ArrayDeque<>();
    private final Queue<class_733> field_3837 = new ArrayDeque<>();

    /**
     * Unlike the game, which checks per-group particle limits, this adds every particle.
     */
    public void method_3058(class_703 particle) {
        field_3836.add(particle);
    }

    public void method_3057() {
        field_3830.values().forEach(queue -> queue.removeIf(particle -> {
            particle.method_3070();
            return !particle.method_3086();
        }));
        field_3837.removeIf(emitter -> {
            emitter.method_3070();
            return !emitter.method_3086();
        });
        for (class_703 particle; (particle = field_3836.poll()) != null; ) {
            field_3830.computeIfAbsent(particle.method_18122(), sheet -> EvictingQueue.create(16384)).add(particle);
        }
    }

    public void method_48015() {
        field_3830.clear();
        field_3836.clear();
        field_3837.clear();
    }

    public String method_3052() {
        return String.valueOf(field_3830.values().stream().mapToInt(Queue::size).sum());
    }
}
