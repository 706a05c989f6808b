/*
 * Carries a mission ID string from client to server to accept that mission.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S 接任务，携带任务 ID。 */
public record SectContributePayload(String missionId) implements class_8710 {
    public static final class_8710.class_9154<SectContributePayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("journey-to-immortality", "sect_contribute"));

    /**
     * The tuple codec uses the string codec for missionId on both sides and rebuilds the record
     * through its constructor, so the record holds exactly the string that was read.
     */
    public static final class_9139<class_9129, SectContributePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, SectContributePayload::missionId,
                    SectContributePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
