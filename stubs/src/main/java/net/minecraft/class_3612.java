package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's Fluids (fluid/Fluids). */
public class class_3612 {
    public static final class_3611 field_15906 = new class_3611(Set.of()); // EMPTY
    public static final class_3611 field_15910 = new class_3611(Set.of(class_3486.field_15517)); // WATER
}
