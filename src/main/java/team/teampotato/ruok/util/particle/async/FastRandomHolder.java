/*
 * Gives each thread its own generator, created on that thread's first use, and can reseed the
 * calling thread's generator from the client world's random. get logs one error with a filtered
 * stack trace the first time a thread asks that is neither a PAM thread nor the thread named
 * Render thread, but it still returns that thread's instance.
 */
package team.teampotato.ruok.util.particle.async;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_6673;

import team.teampotato.ruok.RuOKMod;
import team.teampotato.ruok.util.particle.async.impi.RandomImpi;
import team.teampotato.ruok.util.particle.random.ThreadLocalRandom;

public final class FastRandomHolder {
    private static final ThreadLocal<ThreadLocalRandom> RNG =
            ThreadLocal.withInitial(() -> new ThreadLocalRandom(class_6673.method_39001()));
    public static class_5819 get() {
        checkedThreadRandom();
        return RNG.get();
    }

    public static class_5819 getAndSet(class_5819 random) {
        // Callers that are not PAM threads keep the generator they passed in.
        if (ParticleAsyncManager.isPAMThread()) return RNG.get();
        return random;
    }

    private static final Set<Thread> warnedThreads = ConcurrentHashMap.newKeySet();
    private static final String RENDER_THREAD_NAME = "Render thread";
    public static void checkedThreadRandom() {
        Thread t = Thread.currentThread();
        if (!ParticleAsyncManager.isPAMThread() &&
                !RENDER_THREAD_NAME.equals(t.getName()) &&
                warnedThreads.add(t)) {
            RuOKMod.LOGGER.error("ThreadLocalRandom used outside PAM or Render thread!, {}\n{}", t, getStackTrace());
        }
    }

    private static String getStackTrace() {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement el : stackTrace) {
            // Drops this class's own frames and the helper frames so the trace starts at the
            // caller.
            if (!el.getClassName().equals(FastRandomHolder.class.getName()) && !el.getMethodName().equals("getStackTrace") && !el.getMethodName().equals("checkedThreadRandom")) {
                sb.append("\tat ").append(el).append("\n");
            }
        }
        return sb.toString();
    }

    // 将当前线程的随机数种子与客户端世界的随机数对齐
    public static void syncSeed() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            class_5819 random = mc.field_1687.field_9229;
            // Only a generator implementing RandomImpi exposes a seed. Any other generator, or no
            // client world, leaves this thread's generator untouched.
            if (random instanceof RandomImpi impi) {
                long seed = impi.ruok$getSeed();
                RNG.get().method_43052(seed);
            }
        }
    }
}
