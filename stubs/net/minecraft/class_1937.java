package net.minecraft;

/** Stand-in for the game's World: its random, created as the game does, and the block-entity tick. */
public abstract class class_1937 {
    public final class_5819 field_9229 = class_5819.method_43047();

    public void method_18471() {
    }
}
