/*
 * Drives ParticleAsyncManager through the client and particle manager in the stubs folder. Probe
 * particles register themselves with the particle manager and record every thread that ticks them;
 * tick() runs game ticks under the client's lock, then waits for the pool; killAll resets shared
 * state after each test. The tests cover pool ticking and ageing out, an extra tickAsync between
 * game ticks, the count cap, clearing, and a particle whose tick throws. They rely on statics
 * shared across tests: CREATED, the one client and RuOK's single config object.
 */
package team.teampotato.ruok.util.particle.async;

import static net.minecraft.class_3999.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;
import net.minecraft.class_340;
import net.minecraft.class_3999;
import net.minecraft.class_703;
import net.minecraft.class_733;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.config.RuOK;

class ParticleAsyncManagerTest {
    /**
     * Every probe ever made, so killAll can kill those from earlier tests too; killing one twice
     * is harmless.
     */
    private static final List<class_703> CREATED = new ArrayList<>();
    private static class_310 client;

    private static class Probe extends class_703 {
        final Set<String> threads = ConcurrentHashMap.newKeySet();

        Probe(class_3999 sheet, int maxAge) {
            super(sheet, maxAge);
            CREATED.add(this);
            // Registering goes through the particle manager's add method, so probes reach
            // ParticleAsyncManager by the same hand-over as game particles.
            client.field_1713.method_3058(this);
        }

        @Override
        public void method_3070() {
            // tick() holds this lock through a whole game tick, so pool threads wait here and
            // their work never overlaps a game tick; the render thread already holds the lock and
            // re-enters it freely.
            synchronized (client) {
                threads.add(Thread.currentThread().getName());
            }
            super.method_3070();
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // The last test looks for this exact name; the client is built on this thread, so its
        // execute() runs tasks here at once and queues tasks from pool threads until the next
        // method_1574.
        Thread.currentThread().setName("Render thread");
        client = new class_310();
    }

    /** Game ticks, each before the pool's work and with time for it to hand its survivors back. */
    private static void tick(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            synchronized (client) { client.method_1574(); }
            // Gives the pool time to finish and hand its survivors back before the next tick or
            // assertion.
            Thread.sleep(100);
        }
    }

    /** Else a tick in flight hands this test's survivors to the next. */
    @AfterEach
    void killAll() throws InterruptedException {
        // RuOK.get() returns one shared object, so the lowered cap from the cap test would
        // otherwise carry into later tests.
        RuOK.get().ParticleCountLimit = 16384;
        CREATED.forEach(class_703::method_3085);
        // Two ticks let a tick already in flight finish, and then let the next tick drop the
        // killed probes.
        tick(2);
    }

    @Test
    void particlesAndEmittersAreTickedOnThePoolAndLeaveAtTheirAge() throws Exception {
        Probe young = new Probe(OPAQUE, 2), old = new Probe(OPAQUE, 50);
        class_733 emitter = new class_733(2);
        ParticleAsyncManager.addNewEmitters(new ArrayDeque<>(List.of(emitter)));
        tick(1);
        // After one tick the two-tick emitter is still listed; two more ticks take it past its
        // age.
        assertEquals(List.of(emitter), List.copyOf(ParticleAsyncManager.emitters));
        tick(2);
        assertTrue(ParticleAsyncManager.emitters.isEmpty());
        // Only the fifty-tick probe is left in the opaque queue of the render buffer; the two-tick
        // one has aged out.
        assertEquals(List.of(old), List.copyOf(ParticleAsyncManager.getRenderParticles().get(OPAQUE)));
        assertTrue(Set.of(young, old).stream().flatMap(p -> p.threads.stream()).allMatch(t -> t.startsWith("RuOK-PAM-")));
        // The count on the second line comes from the render buffer swapped in by
        // ParticleManagerMixin, and the third line is the one DebugHudMixin appends.
        List<String> debug = new class_340(client).method_1835();
        assertEquals("P: 1", debug.get(1));
        assertTrue(debug.get(2).matches("\\[RuOK PAM] 1 particles, batch \\d+, \\d+ threads, ticking: (true|false)"), debug.get(2));
    }

    @Test
    void tickBeforeTheSwapTicksNothingTwiceAndKeepsNewEmitters() throws Exception {
        Probe probe = new Probe(OPAQUE, 4);
        tick(2);
        class_733 emitter = new class_733(1);
        ParticleAsyncManager.addNewEmitters(new ArrayDeque<>(List.of(emitter)));
        // A second async tick with no game tick around it. The probe lives four ticks and must
        // still be alive afterwards, so this call may not tick it again, yet the one-tick emitter
        // added just before must still be ticked and die.
        ParticleAsyncManager.tickAsync();
        Thread.sleep(100);
        tick(1);
        assertTrue(probe.method_3086());
        assertFalse(emitter.method_3086());
    }

    @Test
    void capKeepsTheNewestAndClearEmptiesTheBuffer() throws Exception {
        RuOK.get().ParticleCountLimit = 2;
        List<Probe> probes = List.of(new Probe(TRANSLUCENT, 50), new Probe(TRANSLUCENT, 50), new Probe(TRANSLUCENT, 50));
        tick(2);
        // With the limit at 2, the first of the three probes is dropped, and the two newest stay
        // in creation order.
        assertEquals(probes.subList(1, 3), List.copyOf(ParticleAsyncManager.getRenderParticles().get(TRANSLUCENT)));
        // This clear reaches ParticleAsyncManager.clear through ParticleManagerMixin, and the
        // count reads the swapped-in buffer, so "0" shows the buffer was emptied.
        client.field_1713.method_48015();
        assertEquals("0", client.field_1713.method_3052());
    }

    @Test
    void particleThatThrowsIsTriedOnceMoreOnTheMainThreadThenDies() throws Exception {
        Probe failing = new Probe(OPAQUE, 50) {
            @Override
            public void method_3070() {
                super.method_3070();
                throw new IllegalStateException("probe");
            }
        };
        new Probe(OPAQUE, 50);
        tick(2);
        // Dead after its tick threw on a pool thread and a second try on the render thread also
        // threw.
        assertFalse(failing.method_3086());
        assertTrue(failing.threads.contains("Render thread"));
        assertTrue(failing.threads.stream().anyMatch(t -> t.startsWith("RuOK-PAM-")));
    }
}
