package net.minecraft;

/** Stand-in for Minecraft's PlayerAdvancementTracker (advancement/PlayerAdvancementTracker). */
public class class_2985 {
    private final class_3222 owner;
    private final java.util.Map<class_8779, class_167> progress = new java.util.HashMap<>();

    public class_2985(class_3222 owner) { this.owner = owner; }
    public boolean method_12878(class_8779 p0, String p1) { // grantCriterion
        class_167 p = method_12882(p0);
        boolean wasDone = p.method_740();
        if (!p.method_743(p1)) return false;
        // On completion this only reports a message, whereas Minecraft's tracker also applies the
        // advancement's rewards.
        if (!wasDone && p.method_740() && class_3222.messageListener != null) class_3222.messageListener.accept(owner, "[advancement] " + p0.comp_1919());
        return true;
    }
    /** Saved as Minecraft does, one file a player: advancement id → obtained criteria. */
    public void save(java.nio.file.Path file) {
        // Each advancement becomes a plain array of criterion names, whereas Minecraft's file maps
        // each criterion to the time it was obtained and adds a done flag and a DataVersion.
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        progress.forEach((adv, p) -> {
            com.google.gson.JsonArray done = new com.google.gson.JsonArray();
            p.obtained().forEach(done::add);
            if (!done.isEmpty()) json.add(adv.comp_1919().toString(), done);
        });
        try {
            java.nio.file.Files.createDirectories(file.getParent());
            java.nio.file.Files.writeString(file, json.toString());
        } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }
    public void load(java.nio.file.Path file, class_2989 loader) {
        if (!java.nio.file.Files.exists(file)) return;
        try {
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(file)).getAsJsonObject();
            for (String id : json.keySet()) {
                class_8779 adv = loader.method_12896(class_2960.method_60654(id));
                if (adv != null) for (com.google.gson.JsonElement c : json.getAsJsonArray(id)) method_12882(adv).method_743(c.getAsString());
            }
        } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }
    public class_167 method_12882(class_8779 p0) { return progress.computeIfAbsent(p0, e -> new class_167(e.criteria())); } // getProgress
}
