package net.minecraft;

/** Stand-in for Minecraft's DataFixTypes (datafixer/DataFixTypes): no data fixing here; the value only names the data. */
public enum class_4284 {
    field_19212, field_19213;
}
