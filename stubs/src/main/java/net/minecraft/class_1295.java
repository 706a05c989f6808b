/*
 * No radius, effects or ticking, so nothing is applied, unlike Minecraft's cloud.
 */
package net.minecraft;

/** Stand-in for Minecraft's AreaEffectCloudEntity (entity/AreaEffectCloudEntity). */
public class class_1295 extends class_1297 {
    public class_1295(class_1299<? extends class_1295> type, class_1937 world) { super(type, world); }
    @Override protected void method_5693(class_2945.class_9222 p0) { }
    @Override protected void method_5749(class_2487 p0) { }
    @Override protected void method_5652(class_2487 p0) { }
}
