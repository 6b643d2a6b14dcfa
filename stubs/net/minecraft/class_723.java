package net.minecraft;

/** Stand-in for the game's WaterSuspendParticle. */
public class class_723 extends class_703 {
    public class_723(int maxAge) {
        super(class_3999.OPAQUE, maxAge);
    }
}
