/*
 * Implements the game's random interface with one long as its whole state: each draw advances the
 * long by a fixed step and mixes the result. method_43052 stores a seed as the state without
 * scrambling it, so two instances given the same value produce the same draws.
 */
package team.teampotato.ruok.util.particle.random;

import net.minecraft.class_5819;

import team.teampotato.ruok.util.particle.async.impi.RandomImpi;

/**
 * A fast random for one thread, without synchronisation: SplitMix64, whose whole state is the seed.
 */
public final class ThreadLocalRandom implements class_5819, RandomImpi {
    private long seed;

    public ThreadLocalRandom(long seed) {
        this.seed = seed;
    }

    private long next() {
        // The step constant is odd, and the addition wraps on overflow, so the state visits all
        // 2^64 values before it repeats; the two multiply-xor rounds only shape the output.
        long z = seed += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    @Override
    public void method_43052(long seed) {
        this.seed = seed;
    }

    @Override
    public int method_43048(int bound) {
        // Scales the top 32 bits, read as an unsigned fraction, by bound; for example, top bits
        // 0x80000000 with bound 10 give (2^31 × 10) >>> 32 = 5.
        return (int) (((next() >>> 32) * bound) >>> 32);
    }

    @Override
    public float method_43057() {
        // The top 24 bits times 2^-24 give a float in [0, 1); 24 bits is as many as a float's
        // significand holds exactly.
        return (next() >>> 40) * 0x1.0p-24f;
    }

    @Override
    public long ruok$getSeed() {
        return seed;
    }
}
