/*
 * Carries the chosen sect name as the payload's only field.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sent when a player founds a sect; carries the chosen sect name.
 */
public record FoundSectPayload(String name) implements class_8710 {

    /**
     * The payload's identifier under the journey-to-immortality namespace; method_56479 returns it
     * for every instance.
     */
    public static final class_8710.class_9154<FoundSectPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "found_sect"));

    /**
     * field_48554 handles the single name field, and FoundSectPayload::new rebuilds the record
     * from it.
     */
    public static final class_9139<class_9129, FoundSectPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, FoundSectPayload::name,
            FoundSectPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
