/*
 * Lists every SwordInscription for the sword at a fixed index in the client's sword-nest list.
 * Each row gets an Erase or Inscribe button that sends a SwordNestActionPayload with the action
 * code, that index and the inscription's position in values(). The widgets are built against the
 * nest version seen at build time. Each tick compares that version with
 * SwordNestClientState.version(), and when it changes the screen either rebuilds or returns to the
 * nest screen if the index no longer holds a sword. Rendering rereads the sword every frame.
 */
package peltavex.immortality.client;

import java.util.List;

import peltavex.immortality.client.weapon.SwordNestClientState;
import peltavex.immortality.network.SwordNestActionPayload;
import peltavex.immortality.weapon.SpiritArtifact;
import peltavex.immortality.weapon.SwordInscription;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Inscription editor for one sword in the sword nest, chosen by its index.
 */
@Environment(EnvType.CLIENT)
public final class SwordInscribeScreen extends class_437 {

    private static final int PADDING = 16;
    private static final int TOP = 48;
    /**
     * Each row is 30 pixels tall, with the name at y, the description at y + 11 and the button at
     * y. Row i therefore starts at TOP + 30·i, so row 2 starts at 108.
     */
    private static final int ROW_H = 30;

    private final int index;
    /**
     * This is the nest version the current buttons were built from; it is -1 before the first
     * build.
     */
    private int builtVersion = -1;

    public SwordInscribeScreen(int index) {
        super(class_2561.method_43470("Inscribe"));
        this.index = index;
    }

    /**
     * An index outside the list gives null, for example when the list has shrunk since this screen
     * was opened.
     */
    private class_1799 swordOrNull() {
        List<class_1799> swords = SwordNestClientState.get();
        return index >= 0 && index < swords.size() ? swords.get(index) : null;
    }

    @Override
    protected void method_25426() {
        // The version is recorded before the sword is read, so any later change to the nest is
        // caught by the tick check.
        builtVersion = SwordNestClientState.version();
        class_1799 sword = swordOrNull();

        method_37063(class_4185.method_46430(class_2561.method_43470("‹ Nest"),
                        b -> field_22787.method_1507(new SwordNestScreen()))
                .method_46434(PADDING, 8, 60, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                .method_46434(field_22789 - PADDING - 60, 8, 60, 20).method_46431());

        // With no sword, only the two navigation buttons exist, and render shows the missing-sword
        // message.
        if (sword == null) return;

        SwordInscription[] all = SwordInscription.values();
        int used = SpiritArtifact.inscriptions(sword).size();
        int max = SpiritArtifact.maxInscriptions(sword);
        int btnW = 80;
        int btnX = field_22789 - PADDING - btnW;

        for (int i = 0; i < all.length; i++) {
            SwordInscription ins = all[i];
            int y = TOP + i * ROW_H;
            boolean applied = SpiritArtifact.hasInscription(sword, ins);
            // A separate copy of i is needed for the lambda; it equals the inscription's position
            // in values().
            int ord = i;
            if (applied) {
                // Action 6: erase the inscription.
                method_37063(class_4185.method_46430(class_2561.method_43470("Erase"),
                                b -> send(6, ord))
                        .method_46434(btnX, y, btnW, 20).method_46431());
            } else {
                // Every Inscribe button gets canAdd, which is false once all slots are used, for
                // example 2 of 2. Erase buttons are never limited.
                boolean canAdd = used < max;
                // Action 5: carve the inscription.
                class_4185 add = class_4185.method_46430(class_2561.method_43470("Inscribe"),
                                b -> send(5, ord))
                        .method_46434(btnX, y, btnW, 20).method_46431();
                add.field_22763 = canAdd;
                method_37063(add);
            }
        }
    }

    private void send(int action, int ordinal) {
        ClientPlayNetworking.send(new SwordNestActionPayload(action, index, ordinal));
    }

    @Override
    public void method_25393() {
        // A version change means the nest list changed. If the index now holds no sword, the nest
        // screen replaces this one; otherwise method_41843 is called on this screen.
        if (SwordNestClientState.version() != builtVersion) {
            class_1799 sword = swordOrNull();
            if (sword == null) field_22787.method_1507(new SwordNestScreen());
            else method_41843();
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        class_1799 sword = swordOrNull();
        if (sword == null) {
            ctx.method_27534(field_22793,
                    class_2561.method_43470("That sword is no longer in the nest."),
                    field_22789 / 2, field_22790 / 2, 0xFFAAAAAA);
            return;
        }

        int used = SpiritArtifact.inscriptions(sword).size();
        int max = SpiritArtifact.maxInscriptions(sword);

        // Title (clipped to its strip) + grade/slot line.
        var title = sword.method_7964().method_27661().method_27692(class_124.field_1067);
        // The title's clip ends 64 px from the right edge, leaving room for the 60-px Close
        // button.
        ctx.method_44379(PADDING, 0, field_22789 - PADDING - 64, 28);
        ctx.method_51439(field_22793, title, PADDING, PADDING, 0xFFFFFFFF, true);
        ctx.method_44380();
        ctx.method_51439(field_22793,
                class_2561.method_43470(SpiritArtifact.grade(sword).display + "   Inscriptions "
                        + used + "/" + max).method_27692(class_124.field_1080),
                PADDING, PADDING + 14, 0xFFAAAAAA, false);

        int btnX = field_22789 - PADDING - 80;
        SwordInscription[] all = SwordInscription.values();
        // Names and descriptions are clipped to end 6 px left of the button column. btnX repeats
        // the button position computed in method_25426.
        ctx.method_44379(PADDING, TOP, btnX - 6, field_22790);
        for (int i = 0; i < all.length; i++) {
            SwordInscription ins = all[i];
            int y = TOP + i * ROW_H;
            boolean applied = SpiritArtifact.hasInscription(sword, ins);
            ctx.method_51439(field_22793,
                    class_2561.method_43470((applied ? "● " : "○ ") + ins.display).method_27692(ins.color),
                    PADDING, y, 0xFFFFFFFF, false);
            ctx.method_51439(field_22793,
                    class_2561.method_43470(ins.description).method_27692(class_124.field_1063),
                    PADDING, y + 11, 0xFF999999, false);
        }
        ctx.method_44380();

        // A sword with no slots gets an unlock hint in place of the Qi cost note.
        if (max == 0) {
            ctx.method_27534(field_22793,
                    class_2561.method_43470("Bind and grade up this blade to unlock inscription slots."),
                    field_22789 / 2, field_22790 - 24, 0xFFFF8888);
        } else {
            ctx.method_27534(field_22793,
                    class_2561.method_43470("Carving an inscription costs Qi.").method_27692(class_124.field_1063),
                    field_22789 / 2, field_22790 - 24, 0xFF888888);
        }
    }
}
