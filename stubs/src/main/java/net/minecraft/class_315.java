/*
 * Holds only the HUD flag and the hotbar, sprint and attack keys.
 */
package net.minecraft;

/** Stand-in for Minecraft's GameOptions (client/option/GameOptions). */
public class class_315 {
    public boolean field_1842; // hudHidden
    public final class_304[] field_1852 = new class_304[9]; // hotbarKeys
    public final class_304 field_1867 = new class_304("key.sprint", class_3675.class_307.field_1668, 341, "key.categories.movement"); // sprintKey
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay"); // attackKey

    public class_315() {
        for (int i = 0; i < 9; i++) field_1852[i] = new class_304("key.hotbar." + (i + 1), class_3675.class_307.field_1668, 49 + i, "key.categories.inventory");
    }
}
