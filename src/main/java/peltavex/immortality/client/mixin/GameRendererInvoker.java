/*
 * Mixin generates this interface's implementation on class_757, so callers cast a class_757
 * instance to it to call method_3168 directly.
 */
package peltavex.immortality.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code method_3168} (load post-processor).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererInvoker {
    /**
     * The generated body forwards the identifier to method_3168 on the cast instance.
     */
    @Invoker("method_3168")
    void jti$loadPostProcessor(class_2960 identifier);
}
