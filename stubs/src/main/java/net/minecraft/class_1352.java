package net.minecraft;

/** Stand-in for Minecraft's Goal (entity/ai/goal/Goal): a plain goal never starts. */
public abstract class class_1352 {
    public boolean method_6264() { return false; } // canStart
    public boolean method_6266() { return method_6264(); } // shouldContinue
    public void method_6269() { } // start
    public void method_6270() { } // stop
    public void method_6268() { } // tick
}
