/*
 * Checks how FastRandomHolder and the world's random follow performance mode. With the mode on, a
 * new client world uses the holder's random, while a plain world keeps its own. Each method_18471
 * call re-chooses the client world's random from the current mode, and a world's own random is
 * kept across repeated calls. On a pool-named thread, the holder gives one random per thread,
 * which syncSeed aligns with the world's random.
 */
package team.teampotato.ruok.util.particle.async;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.util.particle.async.impi.WorldImpi;

class PerformanceRandomTest {
    @Test
    void clientWorldTakesThreadRandomOnlyInPerformanceMode() {
        RuOK.get().PerformanceMode = true;
        class_638 world = new class_638();
        // class_1937 is abstract, so an empty anonymous subclass gives a world that is not a
        // client world.
        class_1937 plain = new class_1937() {};
        class_5819 plainRandom = plain.field_9229;
        assertSame(FastRandomHolder.get(), world.field_9229);
        assertTrue(((WorldImpi) world).ruok$isClientWorld());

        RuOK.get().PerformanceMode = false;
        // With the mode now off, this call is expected to give the world a random of its own,
        // distinct from the holder's.
        world.method_18471();
        class_5819 own = world.field_9229;
        assertNotSame(FastRandomHolder.get(), own);
        world.method_18471();
        // A second call with the mode still off must keep that same random rather than make a new
        // one.
        assertSame(own, world.field_9229);

        RuOK.get().PerformanceMode = true;
        world.method_18471();
        plain.method_18471();
        assertSame(FastRandomHolder.get(), world.field_9229);
        assertSame(plainRandom, plain.field_9229);
        assertFalse(((WorldImpi) plain).ruok$isClientWorld());
    }

    @Test
    void eachThreadOwnsOneRandomAndSyncsToTheClientWorld() throws Exception {
        RuOK.get().PerformanceMode = true;
        class_310 client = new class_310();
        client.field_1687 = new class_638();
        class_5819 worldRandom = client.field_1687.field_9229;
        class_5819 given = class_5819.method_43047();
        // On the render thread, getAndSet hands back the random it was given, and get() still
        // returns the world's random.
        assertSame(given, FastRandomHolder.getAndSet(given));
        assertSame(FastRandomHolder.get(), worldRandom);

        Object[] onPool = new Object[2];
        int[] drawn = new int[3];
        Thread worker = new Thread(() -> {
            onPool[0] = FastRandomHolder.getAndSet(given);
            onPool[1] = FastRandomHolder.get();
            FastRandomHolder.syncSeed();
            for (int i = 0; i < drawn.length; i++) drawn[i] = FastRandomHolder.get().method_43048(Integer.MAX_VALUE);
        }, "RuOK-PAM-test");
        worker.start();
        // join() makes the worker's writes to the plain arrays visible here, and it ensures the
        // world's random has not been drawn from until the comparison below.
        worker.join();
        assertSame(onPool[1], onPool[0]);
        assertNotSame(worldRandom, onPool[1]);
        // The worker's three draws after syncSeed must equal the world random's next three draws,
        // in the same order.
        for (int value : drawn) assertEquals(value, worldRandom.method_43048(Integer.MAX_VALUE));
    }
}
