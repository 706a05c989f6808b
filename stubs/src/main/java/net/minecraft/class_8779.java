package net.minecraft;

/** Stand-in for Minecraft's AdvancementEntry (advancement/AdvancementEntry). */
public record class_8779(class_2960 comp_1919, java.util.List<String> criteria) { // id, criteria names (the Advancement value is not modelled)
}
