/*
 * Carries a territory action code and one string argument from the player. A two-field codec
 * writes action, then arg, and rebuilds the record through its constructor.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sect territory actions:
 *   ISSUE_PERMIT: issues a permit; arg names its target.
 *   RECALL_PERMITS: revokes issued permits.
 *   GET_COMPASS: gives the player a sect-home compass.
 */
public record SectTerritoryActionPayload(int action, String arg) implements class_8710 {
    /**
     * The action codes here start at 2. The codec does not check them, so any int decodes, and arg
     * is written for every action.
     */
    public static final int ISSUE_PERMIT    = 2;
    public static final int RECALL_PERMITS  = 3;
    public static final int GET_COMPASS     = 4;

    public static final class_8710.class_9154<SectTerritoryActionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sect_territory_action"));
    public static final class_9139<class_9129, SectTerritoryActionPayload> CODEC =
            class_9139.method_56435(class_9135.field_48550, SectTerritoryActionPayload::action,
                    class_9135.field_48554,  SectTerritoryActionPayload::arg,
                    SectTerritoryActionPayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
