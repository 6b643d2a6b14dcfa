package net.minecraft;

/** Stand-in for the game's ParticleTextureSheet, with a few of its sheets. */
public record class_3999(String name) {
    public static final class_3999 OPAQUE = new class_3999("PARTICLE_SHEET_OPAQUE");
    public static final class_3999 TRANSLUCENT = new class_3999("PARTICLE_SHEET_TRANSLUCENT");
    public static final class_3999 NO_RENDER = new class_3999("NO_RENDER");
}
