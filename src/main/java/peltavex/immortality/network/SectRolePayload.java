/*
 * Carries a promote-or-demote request for one sect member. The action code and the member's UUID
 * text go through a two-field codec that writes action, then targetUuid, and rebuilds the record
 * through its constructor.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Requests promoting or demoting a sect member.
 *
 * @param action     0 = promote, 1 = demote
 * @param targetUuid UUID string of the target member
 */
public record SectRolePayload(int action, String targetUuid) implements class_8710 {
    public static final int ACTION_PROMOTE = 0;
    public static final int ACTION_DEMOTE  = 1;

    public static final class_8710.class_9154<SectRolePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sect_role"));

    /**
     * The codec accepts any int and any string, so a value other than ACTION_PROMOTE or
     * ACTION_DEMOTE, or a string that is not a UUID, decodes without error.
     */
    public static final class_9139<class_9129, SectRolePayload> CODEC =
            class_9139.method_56435(class_9135.field_48550, SectRolePayload::action,
                    class_9135.field_48554,  SectRolePayload::targetUuid,
                    SectRolePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
