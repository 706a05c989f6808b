package net.minecraft;

/** Stand-in for Minecraft's ServerAdvancementLoader (server/ServerAdvancementLoader). */
public class class_2989 {
    private final java.util.Map<class_2960, class_8779> advancements = new java.util.LinkedHashMap<>();
    public class_8779 method_12896(class_2960 p0) { return advancements.get(p0); } // get
    public class_8779 register(class_2960 id, java.util.List<String> criteria) { // the launcher loads data/*/advancement/**.json through this
        class_8779 entry = new class_8779(id, java.util.List.copyOf(criteria));
        advancements.put(id, entry);
        return entry;
    }
}
