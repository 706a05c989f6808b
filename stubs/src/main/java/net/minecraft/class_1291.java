/*
 * No per-tick behavior or attribute modifiers, unlike Minecraft's StatusEffect.
 */
package net.minecraft;

/** Stand-in for Minecraft's StatusEffect (entity/effect/StatusEffect). */
public class class_1291 {
    private final class_4081 category;
    private final int color;

    protected class_1291(class_4081 category, int color) { this.category = category; this.color = color; }
    public class_4081 method_18792() { return category; } // getCategory
}
