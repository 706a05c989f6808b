package net.minecraft;

/** Stand-in for Minecraft's DamageType (entity/damage/DamageType). */
public record class_8110(String comp_1242, float comp_1244) { // msgId, exhaustion
}
