/*
 * Ticks client particles and emitters off the main thread, in batches on a dedicated fork-join
 * pool, then hands the survivors back to the main thread. New particles wait in newParticles until
 * tickAsync snapshots them together with the current render buffer. The batch results are grouped
 * by method_18122 and swapped into renderBuffer on the main thread, and getRenderParticles exposes
 * that buffer. The running flag allows one tick in flight at a time, and the batch size adapts to
 * how long each tick's particle work took.
 */
package team.teampotato.ruok.util.particle.async;

import com.google.common.collect.EvictingQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_2561;
import net.minecraft.class_3999;
import net.minecraft.class_703;
import net.minecraft.class_733;

import org.jetbrains.annotations.NotNull;

import team.teampotato.ruok.RuOKMod;
import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.util.TaskManager;

public final class ParticleAsyncManager {
    /**
     * Holds one bounded queue per method_18122 key. Only swapBuffers refills it, and keys stay
     * once created.
     */
    private static final Map<class_3999, Queue<class_703>> renderBuffer = new ConcurrentHashMap<>();
    public static final ConcurrentLinkedQueue<class_733> emitters = new ConcurrentLinkedQueue<>();

    private static final List<class_703> newParticles = new ArrayList<>();
    /**
     * Set only while a batch runs, so isPAMThread also relies on the worker name prefix for code
     * that runs on pool threads outside a batch.
     */
    private static final ThreadLocal<Boolean> PAM_THREAD = ThreadLocal.withInitial(() -> false);

    /**
     * The pool has at least two workers, and the names set here are what isPAMThread matches.
     */
    private static final ForkJoinPool pool = new ForkJoinPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()),
            pool -> {
                ForkJoinWorkerThread t = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
                t.setName("RuOK-PAM-" + t.getPoolIndex());
                return t;
            },
            null,
            false
    );

    private static final AtomicBoolean running = new AtomicBoolean(false);

    private static volatile int batchSize = 2000;
    private static final int MIN_BATCH = 500, MAX_BATCH = 5000;

    public static void tickAsync() {
        // Returns at once while a previous tick is still running. The flag is cleared on the main
        // thread once the survivors are swapped in, or on the empty path.
        if (!running.compareAndSet(false, true)) return;

        Map<class_3999, List<class_703>> snapshot = new HashMap<>();
        for (Map.Entry<class_3999, Queue<class_703>> e : renderBuffer.entrySet()) {
            snapshot.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        List<class_703> newSnap;
        synchronized (newParticles) {
            newSnap = new ArrayList<>(newParticles);
            newParticles.clear();
        }

        List<class_733> emitterSnap = new ArrayList<>(emitters);

        List<class_703> all = new ArrayList<>();
        snapshot.values().forEach(all::addAll);
        all.addAll(newSnap);
        // With emitters but no particles, total is 0, so adaptiveBatch returns 0 and split yields
        // no batches. allOf then completes at once and only the emitters are ticked.
        if (all.isEmpty() && emitterSnap.isEmpty()) { running.set(false); return; }

        int total = all.size();
        final int localBatch = adaptiveBatch(total);

        // The batches are subList views of all, so all must not change while they run.
        List<List<class_703>> batches = split(all, localBatch);
        // Synchronized because every batch appends to it from its own worker.
        List<class_703> alive = Collections.synchronizedList(new ArrayList<>(total));

        long start = System.nanoTime();
        List<CompletableFuture<Void>> tasks = new ArrayList<>(batches.size());
        for (List<class_703> batch : batches) {
            tasks.add(CompletableFuture.runAsync(() -> {
                PAM_THREAD.set(true);
                try {
                    for (class_703 p : batch) {
                        try {
                            p.method_3070();
                            if (p.method_3086()) alive.add(p);
                        } catch (Throwable throwable) {
                            // A particle that throws is left out of alive, so it drops from the
                            // render buffer. It gets one retry on the main thread.
                            UNABLE_ASYNC_PARTICLE.add(p);
                            RuOKMod.LOGGER.error("[PAM] Async Particle crash: {} ({})", p, p.method_18122(), throwable);
                        }
                    }
                } finally {
                    PAM_THREAD.set(false);
                }
            }, pool));
        }
        // Schedules the retry for whatever has failed so far. Failures that arrive after the
        // main-thread task drains the queue wait for a later tick.
        tickUnableParticle();

        CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new)).whenComplete((v, t) -> {
            // Measured from submission, so it covers time spent waiting in the pool as well as the
            // ticking itself.
            long costNs = System.nanoTime() - start;
            tuneBatch(costNs, total);

            // 发射器 tick
            List<class_733> aliveEmitters = new ArrayList<>();
            // Emitters are ticked one after another here, after all particle batches finish,
            // rather than split across the pool.
            for (class_733 e : emitterSnap) {
                try { e.method_3070(); if (e.method_3086()) aliveEmitters.add(e); }
                catch (Throwable throwable) { RuOKMod.LOGGER.error("[PAM] Async Emitter crash: {}", e, throwable); }
            }

            Map<class_3999, List<class_703>> result = new HashMap<>();
            for (class_703 p : alive)
                result.computeIfAbsent(p.method_18122(), k -> new ArrayList<>()).add(p);

            TaskManager.runOnMainThread(() -> {
                swapBuffers(result, emitterSnap, aliveEmitters);
                running.set(false);
            });
        });
    }

    private static final Queue<class_703> UNABLE_ASYNC_PARTICLE = new ConcurrentLinkedQueue<>();

    public static void tickUnableParticle() {
        TaskManager.runOnMainThread(() -> UNABLE_ASYNC_PARTICLE.removeIf(particle -> {
            try {
                particle.method_3070();
            } catch (Exception e) {
                particle.method_3085();
                RuOKMod.LOGGER.error("[PAM] Unable Async Particle crash: {} ({})", particle, particle.method_18122(), e);
            }
            // Returning true removes each particle after its single main-thread attempt, whether
            // or not it succeeded. On an exception, method_3085 is called first.
            return true;
        }));
    }

    private static void swapBuffers(Map<class_3999, List<class_703>> result,
                                    List<class_733> emitterSnap, List<class_733> aliveEmitters) {
        // Clears each queue instead of removing entries, so keys with no survivors keep an empty
        // queue.
        renderBuffer.forEach((k, v) -> v.clear());
        for (Map.Entry<class_3999, List<class_703>> e : result.entrySet()) {
            // EvictingQueue drops its oldest entry when full, so each key holds at most
            // ParticleCountLimit particles. The limit is read only when the queue is first
            // created.
            Queue<class_703> q = renderBuffer.computeIfAbsent(e.getKey(), k -> EvictingQueue.create(RuOK.get().ParticleCountLimit));
            q.addAll(e.getValue());
        }
        // 发射器
        emitters.removeAll(emitterSnap);
        emitters.addAll(aliveEmitters);
    }

    public static Map<class_3999, Queue<class_703>> getRenderParticles() {
        return renderBuffer;
    }

    public static void addNewParticles(@NotNull Queue<class_703> queue) {
        synchronized (newParticles) {
            newParticles.addAll(queue);
        }
    }

    public static void addNewEmitters(@NotNull Queue<class_733> queue) {
        emitters.addAll(queue);
    }

    public static void clear() {
        renderBuffer.clear();
        emitters.clear();
        synchronized (newParticles) { newParticles.clear(); }
    }

    private static int adaptiveBatch(int total) {
        // Small loads ignore the tuned size: 1500 particles give batches of 1000 and 500, and 800
        // particles give one batch of 800.
        if (total < 2000) return Math.min(total, 1000);
        return batchSize;
    }
    /**
     * Adjusted once per tick in steps of 200, within MIN_BATCH and MAX_BATCH: above 0.8 ms it
     * shrinks, below 0.25 ms it grows. For example, 2000 reaches 5000 after 15 fast ticks.
     */
    private static void tuneBatch(long costNs, int total) {
        double ms = costNs / 1e6;
        if (ms > 0.8 && batchSize > MIN_BATCH)
            batchSize = Math.max(MIN_BATCH, batchSize - 200);   //  taking too long → smaller batch
        else if (ms < 0.25 && batchSize < MAX_BATCH)
            batchSize += 200;   //  too fast → larger batch
    }
    private static <T> List<List<T>> split(List<T> src, int size) {
        List<List<T>> out = new ArrayList<>();
        for (int i = 0, n = src.size(); i < n; i += size)
            out.add(src.subList(i, Math.min(i + size, n)));
        return out;
    }

    public static class_2561 getDebugText() {
        int count = renderBuffer.values().stream().mapToInt(Collection::size).sum();
        return class_2561.method_43469("ruok.quality.particle.async.debug", count, batchSize, pool.getParallelism(), running.get());
    }

    public static boolean isPAMThread() {
        return PAM_THREAD.get() || Thread.currentThread().getName().startsWith("RuOK-PAM-");
    }

    public static void assertPAMThread() {
        if (!isPAMThread()) throw new IllegalStateException("Not in PAM thread!");
    }
}
