package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class HeartDemonIllusionScreen extends class_437 {
    @Environment(EnvType.CLIENT)
    public enum Mode {
        DEATH,
        DISCONNECT
    }

    private final Mode mode;
    private final class_2561 subtitle;

    public HeartDemonIllusionScreen(Mode mode, String subtitle) {
        super(mode == Mode.DEATH
                ? class_2561.method_43471("deathScreen.title")
                : class_2561.method_43471("disconnect.lost"));
        this.mode = mode;
        // The subtitle is wrapped as literal text rather than as a translation key, so the
        // caller's string appears exactly as given.
        this.subtitle = class_2561.method_43470(subtitle);
    }

    @Override
    protected void method_25426() {
        if (this.mode == Mode.DEATH) {
            // The two death buttons sit 72 and 96 pixels below the quarter-height line, 24 apart:
            // 20 pixels of height plus a 4-pixel gap.
            this.method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.respawn"), button -> this.dismiss())
                    .method_46434(this.field_22789 / 2 - 100, this.field_22790 / 4 + 72, 200, 20)
                    .method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.titleScreen"), button -> this.dismiss())
                    .method_46434(this.field_22789 / 2 - 100, this.field_22790 / 4 + 96, 200, 20)
                    .method_46431());
        } else {
            this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.toTitle"), button -> this.dismiss())
                    .method_46434(this.field_22789 / 2 - 100, this.field_22790 / 2 + 8, 200, 20)
                    .method_46431());
        }
    }

    /**
     * Passing null as the new screen closes this screen and returns straight to the game. The null
     * check guards the case where the screen has no client attached yet.
     */
    private void dismiss() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(null);
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (this.mode == Mode.DEATH) {
            // A vertical gradient from a translucent dark red at the top to a lighter, more opaque
            // red at the bottom, drawn instead of the default background.
            context.method_25296(0, 0, this.field_22789, this.field_22790, 0x60500000, 0x90803030);
        } else {
            super.method_25420(context, mouseX, mouseY, delta);
            context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        if (this.mode == Mode.DEATH) {
            context.method_51448().method_22903();
            // Doubling the scale also doubles every coordinate, so the x is given as width / 2 /
            // 2. With a width of 400, x = 100 in scaled space lands at 200 on screen, and y = 30
            // lands at 60.
            context.method_51448().method_22905(2.0F, 2.0F, 2.0F);
            context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2 / 2, 30, 0xFFFFFF);
            // Popping here restores normal scale so the subtitle is drawn at regular size.
            context.method_51448().method_22909();
            context.method_27534(this.field_22793, this.subtitle, this.field_22789 / 2, 100, 0xFFFFAA66);
        } else {
            context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 50, 0xFFFFFF);
            context.method_27534(this.field_22793, this.subtitle, this.field_22789 / 2, this.field_22790 / 2 - 28, 0xFFA0A0A0);
        }
    }

    @Override
    public boolean method_25421() {
        // Returning false means opening this screen does not pause the game.
        return false;
    }
}
