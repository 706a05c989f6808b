/*
 * Carries a member action code and the target's UUID, sent as a string rather than a UUID.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sent when a sect member is added or kicked from the sect screen.
 */
public record ManageMemberPayload(int action, String targetUuid) implements class_8710 {

    public static final class_8710.class_9154<ManageMemberPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "manage_member"));

    /** Action codes. */
    public static final int ACTION_ADD = 0;
    /**
     * Only these two codes are defined here, but the codec accepts any int, so other values arrive
     * unchanged.
     */
    public static final int ACTION_KICK = 1;

    /**
     * action is handled by field_48550 and targetUuid by field_48554, in that order, and the
     * constructor receives them in the same order.
     */
    public static final class_9139<class_9129, ManageMemberPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, ManageMemberPayload::action,
            class_9135.field_48554, ManageMemberPayload::targetUuid,
            ManageMemberPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
