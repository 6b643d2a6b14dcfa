package net.minecraft;

/** Stand-in for the game's Random (net.minecraft.util.math.random.Random): the members the mod calls. */
public interface class_5819 {
    static class_5819 method_43047() {
        // The game's random throws when two threads use it; this one doesn't.
        java.util.Random random = new java.util.Random(class_6673.method_39001());
        return new class_5819() {
            @Override public void method_43052(long seed) { random.setSeed(seed); }
            @Override public int method_43048(int bound) { return random.nextInt(bound); }
            @Override public float method_43057() { return random.nextFloat(); }
        };
    }

    void method_43052(long seed);

    int method_43048(int bound);

    float method_43057();
}
