package net.minecraft;

/** Stand-in for the game's Particle: it dies when its age reaches its maximum age. */
public class class_703 {
    private final class_3999 sheet;
    private final int maxAge;
    private int age;
    private boolean dead;

    public class_703(class_3999 sheet, int maxAge) {
        this.sheet = sheet;
        this.maxAge = maxAge;
    }

    public void method_3070() {
        if (++age >= maxAge) method_3085();
    }

    public boolean method_3086() {
        return !dead;
    }

    public void method_3085() {
        dead = true;
    }

    public class_3999 method_18122() {
        return sheet;
    }
}
