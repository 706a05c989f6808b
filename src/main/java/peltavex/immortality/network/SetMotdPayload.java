/*
 * Carries one string for the sect message of the day. It is encoded by a one-field codec from
 * class_9135.field_48554, the motd accessor and the record constructor, and the text is decoded as
 * is, with no length or content check here.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sets the sect's message of the day.
 */
public record SetMotdPayload(String motd) implements class_8710 {
    public static final class_8710.class_9154<SetMotdPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "set_sect_motd"));
    public static final class_9139<class_9129, SetMotdPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, SetMotdPayload::motd, SetMotdPayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
