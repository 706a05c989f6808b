/*
 * Defines the fixed set of blade inscriptions, each bundling a string id, display name, tooltip
 * text, color and four stat modifiers; byId maps an id back to its constant. A multiplier of 1.0
 * or a bonus of 0.0 leaves that stat unchanged, so RETURNING and GUARDING carry only neutral stat
 * values here.
 */
package peltavex.immortality.weapon;

import net.minecraft.class_124;

/**
 * The inscriptions a Spirit-Artifact sword can carry. Each one adds its
 * stat effects to the blade it is carved into.
 */
public enum SwordInscription {
    /**
     * Declaration order matters: SwordNestManager picks an inscription by indexing values() with a
     * client-sent number, so reordering or inserting constants changes what each number selects.
     */
    SHARPNESS("sharpness", "Sharpness", "+15% sword damage.",
            class_124.field_1068, 1.15F, 1.0F, 0.0, 0.0F),
    SOUL_PIERCE("soul_pierce", "Soul Pierce", "+25% damage, cuts past defenses.",
            class_124.field_1076, 1.25F, 1.0F, 0.0, 0.0F),
    WIND_AFFINITY("wind_affinity", "Wind Affinity", "Blades fly faster and reach farther.",
            class_124.field_1060, 1.0F, 1.3F, 12.0, 0.0F),
    LIGHTNING_AFFINITY("lightning_affinity", "Lightning Affinity", "Strikes arc for bonus shock damage.",
            class_124.field_1075, 1.0F, 1.0F, 0.0, 3.0F),
    RETURNING("returning", "Returning", "Thrown blades snap home far faster.",
            class_124.field_1054, 1.0F, 1.0F, 0.0, 0.0F),
    GUARDING("guarding", "Guarding", "Strengthens your array's projectile guard.",
            class_124.field_1078, 1.0F, 1.0F, 0.0, 0.0F);

    public final String id;
    public final String display;
    public final String description;
    public final class_124 color;
    public final float damageMult;
    public final float speedMult;
    public final double rangeBonus;
    public final float onHitBonus;

    SwordInscription(String id, String display, String description, class_124 color,
                     float damageMult, float speedMult, double rangeBonus, float onHitBonus) {
        this.id = id;
        this.display = display;
        this.description = description;
        this.color = color;
        this.damageMult = damageMult;
        this.speedMult = speedMult;
        this.rangeBonus = rangeBonus;
        this.onHitBonus = onHitBonus;
    }

    /**
     * Linear scan comparing each constant's id with equals; an unknown or null id matches nothing
     * and yields null, so callers must handle a missing match.
     */
    public static SwordInscription byId(String id) {
        for (SwordInscription i : values()) {
            if (i.id.equals(id)) return i;
        }
        return null;
    }
}
