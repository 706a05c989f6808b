package peltavex.immortality.client;

import peltavex.immortality.network.SenseSettingsPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Sense filter and line settings. Save pushes the line toggles locally and sends every setting to
 * the server in one payload.
 */
@Environment(EnvType.CLIENT)
public class SenseSettingsScreen extends class_437 {
    private boolean passive;
    /** These four filters start from fixed defaults until a first Save. Save sends them as shown. */
    private boolean neutral = false;
    private boolean hostile = true;
    private boolean other = false;
    private boolean players = true;
    private boolean drawPlayerLines;
    private boolean drawHostileLines;
    private double rangeCap;
    private class_342 rangeField;
    /** The settings this screen last sent, kept across openings. */
    private static SenseSettingsPayload lastSaved;

    public SenseSettingsScreen() {
        super(class_2561.method_43470("Sense Settings"));
        // Passive defaults on when a derived snapshot exists and sense is positive.
        passive = CultivationClientState.getDerived() != null
                && CultivationClientState.getSense() > 0;
        // Start from the current client line toggles so Save doesn't reset
        // ones that were never touched.
        drawPlayerLines = SenseClient.isDrawPlayerLines();
        drawHostileLines = SenseClient.isDrawHostileLines();
        // Default the range cap to the player's max qi.
        rangeCap = CultivationClientState.getMaxQi();
        // After a first Save, every setting starts from what was last saved, so Save doesn't
        // reset the ones that were never touched.
        if (lastSaved != null) {
            passive = lastSaved.passive();
            neutral = lastSaved.neutral();
            hostile = lastSaved.hostile();
            other = lastSaved.other();
            players = lastSaved.players();
            rangeCap = lastSaved.rangeCap();
        }
    }

    @Override
    protected void method_25426() {
        // Top-left button back to the cultivation hub.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"),
                        button -> this.field_22787.method_1507(new CultivationHubScreen()))
                .method_46434(4, 4, 52, 20).method_46431());
        // Nine rows of 24 px (a 216 px block) are centered vertically. Each widget sits in row y +
        // rowH * n.
        int colWidth = 220;
        int rowH = 24;
        int x = (this.field_22789 - colWidth) / 2;
        int y = (this.field_22790 - rowH * 9) / 2;

        // Passive toggle
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Toggle Passive: " + passive),
                button -> {
                    // Flip, then relabel. The label text is built only once, when the button is
                    // created.
                    passive = !passive;
                    button.method_25355(class_2561.method_43470("Toggle Passive: " + passive));
                }
        ).method_46434(x, y, colWidth, 20).method_46431());

        // Neutral toggle
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Toggle Neutral: " + neutral),
                button -> {
                    neutral = !neutral;
                    button.method_25355(class_2561.method_43470("Toggle Neutral: " + neutral));
                }
        ).method_46434(x, y + rowH, colWidth, 20).method_46431());

        // Hostile toggle
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Toggle Hostile: " + hostile),
                button -> {
                    hostile = !hostile;
                    button.method_25355(class_2561.method_43470("Toggle Hostile: " + hostile));
                }
        ).method_46434(x, y + rowH * 2, colWidth, 20).method_46431());

        // Other toggle
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Toggle Other: " + other),
                button -> {
                    other = !other;
                    button.method_25355(class_2561.method_43470("Toggle Other: " + other));
                }
        ).method_46434(x, y + rowH * 3, colWidth, 20).method_46431());

        // Players toggle
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Toggle Players: " + players),
                button -> {
                    players = !players;
                    button.method_25355(class_2561.method_43470("Toggle Players: " + players));
                }
        ).method_46434(x, y + rowH * 4, colWidth, 20).method_46431());

        // Render position lines for players (blue)
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Player Lines (blue): " + drawPlayerLines),
                button -> {
                    drawPlayerLines = !drawPlayerLines;
                    button.method_25355(class_2561.method_43470("Player Lines (blue): " + drawPlayerLines));
                }
        ).method_46434(x, y + rowH * 5, colWidth, 20).method_46431());

        // Render position lines for hostiles (red)
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Hostile Lines (red): " + drawHostileLines),
                button -> {
                    drawHostileLines = !drawHostileLines;
                    button.method_25355(class_2561.method_43470("Hostile Lines (red): " + drawHostileLines));
                }
        ).method_46434(x, y + rowH * 6, colWidth, 20).method_46431());

        // Max detection range. Defaults to the current range cap.
        rangeField = new class_342(this.field_22793, x, y + rowH * 7, colWidth, 18, class_2561.method_43470("Range"));
        // Shown in double form, e.g. "512.0".
        rangeField.method_1852(String.valueOf(rangeCap));
        this.method_37063(rangeField);

        // Save button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> {
            try {
                // Blank or non-numeric text falls back to 512. Anything parseDouble accepts,
                // negatives included, is sent unchanged.
                rangeCap = Double.parseDouble(rangeField.method_1882());
            } catch (NumberFormatException e) {
                rangeCap = 512;
            }
            // Push the line toggles into SenseClient's client-side flags.
            SenseClient.setDrawPlayerLines(drawPlayerLines);
            SenseClient.setDrawHostileLines(drawHostileLines);
            lastSaved = new SenseSettingsPayload(
                    passive,
                    neutral,
                    hostile,
                    other,
                    players,
                    drawPlayerLines,
                    drawHostileLines,
                    rangeCap
            );
            ClientPlayNetworking.send(lastSaved);
            // Runs only after the payload has been sent.
            this.method_25419();
        }).method_46434(x, y + rowH * 8, colWidth, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
