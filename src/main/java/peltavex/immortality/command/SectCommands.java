/*
 * Registers the /sect command with info, leave and disband branches. Each branch resolves the
 * calling player through the player helper and then reads from or delegates to SectService. Unlike
 * /cultivation, the root has no permission requirement.
 */
package peltavex.immortality.command;

import com.mojang.brigadier.context.CommandContext;

import peltavex.immortality.sect.Sect;
import peltavex.immortality.sect.SectService;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** {@code /sect} — inspect your own sect (rank, members, level, vassalage)
 *  and leave or disband it. */
public final class SectCommands {

    private SectCommands() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) ->
            dispatcher.register(class_2170.method_9247("sect")
                .then(class_2170.method_9247("info").executes(SectCommands::info))
                .then(class_2170.method_9247("leave").executes(SectCommands::leave))
                .then(class_2170.method_9247("disband").executes(SectCommands::disband))
            ));
    }

    /**
     * Sends the player-only error itself when the source has no player, so callers just return 0
     * when this returns null.
     */
    private static class_3222 player(CommandContext<class_2168> ctx) {
        class_3222 p = ctx.getSource().method_44023();
        if (p == null) ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
        return p;
    }

    private static int info(CommandContext<class_2168> ctx) {
        class_3222 p = player(ctx);
        if (p == null) return 0;
        Sect sect = SectService.getSectOf(p);
        // Not being in a sect counts as success here (returns 1), whereas leave and disband return
        // 0 in the same case.
        if (sect == null) {
            p.method_7353(class_2561.method_43470("§7You are not in a sect. Found one with a Sect Hall, or join another player's sect."), false);
            return 1;
        }
        // Maps the numeric role: 2 is Sect Master, 1 is Elder, and any other value is Disciple.
        String role = switch (sect.roleOf(p.method_5667())) {
            case 2 -> "Sect Master";
            case 1 -> "Elder";
            default -> "Disciple";
        };
        p.method_7353(class_2561.method_43470("§6" + sect.getName() + " §7— you are a §f" + role
            + "§7. Members: §f" + sect.getMembers().size() + "§7, level §f" + sect.getLevel()
            + "§7. Use §f/sect leave§7 or §f/sect disband§7."), false);
        // The vassalage line is sent only when the summary is non-empty.
        String vassalage = SectService.vassalageSummary(p.method_5682(), sect);
        if (!vassalage.isEmpty()) {
            p.method_7353(class_2561.method_43470(vassalage), false);
        }
        return 1;
    }

    private static int leave(CommandContext<class_2168> ctx) {
        class_3222 p = player(ctx);
        if (p == null) return 0;
        // Membership is checked first, so leaveSect is only called for a player who currently has
        // a sect.
        if (SectService.getSectOf(p) == null) {
            p.method_7353(class_2561.method_43470("§cYou are not in a sect."), false);
            return 0;
        }
        SectService.leaveSect(p);
        return 1;
    }

    private static int disband(CommandContext<class_2168> ctx) {
        class_3222 p = player(ctx);
        if (p == null) return 0;
        // As in leave, disband is only reached when the player currently has a sect.
        if (SectService.getSectOf(p) == null) {
            p.method_7353(class_2561.method_43470("§cYou are not in a sect."), false);
            return 0;
        }
        SectService.disband(p);
        return 1;
    }
}
