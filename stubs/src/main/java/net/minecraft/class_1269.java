package net.minecraft;

/** Stand-in for Minecraft's ActionResult (util/ActionResult). */
public enum class_1269 {
    field_5812, field_21466, field_5811, field_5814; // SUCCESS, CONSUME, PASS, FAIL
}
