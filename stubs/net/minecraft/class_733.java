package net.minecraft;

/** Stand-in for the game's EmitterParticle, a particle that is not rendered. */
public class class_733 extends class_703 {
    public class_733(int maxAge) {
        super(class_3999.NO_RENDER, maxAge);
    }
}
