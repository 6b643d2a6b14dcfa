package net.minecraft;

/** Stand-in for the game's ClientWorld. */
public class class_638 extends class_1937 {
}
