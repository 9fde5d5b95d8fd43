// Stand-in for Cloth Config's Modifier: which of Alt, Ctrl and Shift a key combination needs.
package me.shedaniel.clothconfig2.api;

public record Modifier(boolean alt, boolean control, boolean shift) {
    public static Modifier none() {
        return new Modifier(false, false, false);
    }
}
