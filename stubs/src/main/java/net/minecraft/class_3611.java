package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's Fluid (fluid/Fluid): a fluid with the tags it belongs to. */
public class class_3611 {
    private final Set<class_6862<class_3611>> tags;
    private final class_3610 defaultState = new class_3610(this);

    public class_3611(Set<class_6862<class_3611>> tags) { this.tags = tags; }
    public class_3610 method_15785() { return defaultState; } // getDefaultState
    public boolean method_15780(class_6862<class_3611> tag) { return tags.contains(tag); }
}
