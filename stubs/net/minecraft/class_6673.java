package net.minecraft;

/** Stand-in for the game's RandomSeed: a fresh seed on each call. */
public final class class_6673 {
    public static long method_39001() {
        return java.util.concurrent.ThreadLocalRandom.current().nextLong() ^ System.nanoTime();
    }
}
