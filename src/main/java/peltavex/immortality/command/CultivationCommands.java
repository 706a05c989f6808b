/*
 * Registers the /cultivation command tree, whose handlers read and change a player's cultivation
 * data through CultivationManager and the Dao and journal services. Each executor is a static
 * method that returns 1 on success, or returns 0 after sending an error to the source. Debug
 * handlers first pass requireDebugEnabled, which reads the boolean game rule registered here, and
 * then require the source to be a player. Typed text goes to parseLaw, parseRealm or
 * parseSubstage, which map it to enum constants, and the three suggestion providers offer
 * lowercase enum names that those parsers accept. register must be called for the callback to be
 * installed.
 */
package peltavex.immortality.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.dao.DaoHeart;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawComprehension;
import peltavex.immortality.dao.LawDepth;
import peltavex.immortality.journal.JournalManager;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1928;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * {@code /cultivation} — debug/op commands for adjusting a player's
 * cultivation state (realm stage, karma, Dao comprehension).
 * Requires permission level 2 (operator).
 *
 * <ul>
 *   <li>{@code /cultivation realm <REALM> [EARLY|MID|LATE]} — set your
 *       realm and substage.</li>
 *   <li>{@code /cultivation lifespan age <years>} — set current age directly.</li>
 *   <li>{@code /cultivation lifespan extend <years>} — extend lifespan cap.</li>
 *   <li>{@code /cultivation lifespan rejuvenate <years>} — reverse aging.</li>
 *   <li>{@code /cultivation lifespan} — show current age and lifespan cap.</li>
 *   <li>{@code /cultivation karma add <amount>} — shift karma up or down.</li>
 *   <li>{@code /cultivation karma set <amount>}</li>
 *   <li>{@code /cultivation karma} — show current karma and label tier.</li>
 *   <li>{@code /cultivation dao} — show the player's comprehended
 *       Laws (法则) and Dao Heart (道心).</li>
 *   <li>{@code /cultivation dao primary <law>} — select a primary Dao (主修).
 *       Only {@code comprehend} requires debug mode; primary declaration is a
 *       normal action.</li>
 *   <li>{@code /cultivation dao comprehend <law> <points>} — grant comprehension
 *       points in a Law (syncs the journal comprehension log).</li>
 * </ul>
 *
 * All debug branches are gated by the gamerule {@code jtiAllowDebugCommands},
 * which defaults to OFF. This keeps cheat-izing commands disabled even for
 * operators, and only allows them when a world owner opts in.
 * The inspection commands ({@code dao}, {@code lifespan}, {@code karma}) and
 * {@code dao primary} remain normal gameplay.
 */
public final class CultivationCommands {

    /**
     * Registered when the class is initialized, as a boolean rule defaulting to false.
     * requireDebugEnabled reads it on every invocation, so changing the rule in a running world
     * takes effect on the next command.
     */
    public static final class_1928.class_4313<class_1928.class_4310> ALLOW_DEBUG_COMMANDS =
        GameRuleRegistry.register(
            "jtiAllowDebugCommands",
            class_1928.class_5198.field_24100,
            GameRuleFactory.createBooleanRule(false)
        );

    private CultivationCommands() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> {
            // The root's requires check demands permission level 2 and covers every branch,
            // including the bare dao, lifespan and karma displays and dao primary; the debug game
            // rule is a separate check inside each debug handler. Argument types reject values
            // before any handler runs: age years must be at least 0, extend or rejuvenate years at
            // least 1, points at least 1, karma add between -2000 and 2000, and karma set between
            // -1000 and 1000. The one-argument realm form runs with EARLY.
            dispatcher.register(class_2170.method_9247("cultivation")
                .requires(src -> src.method_9259(2))
                // skip / fillxp: debug shortcuts for stage progression
                .then(class_2170.method_9247("skip")
                    .executes(CultivationCommands::skipStage))
                .then(class_2170.method_9247("fillxp")
                    .executes(CultivationCommands::fillXp))
                // realm <REALM> [EARLY|MID|LATE]
                .then(class_2170.method_9247("realm")
                    .then(class_2170.method_9244("realm", StringArgumentType.word())
                        .suggests(REALM_SUGGESTIONS)
                        .executes(ctx -> setRealm(ctx, CultivationSubstage.EARLY))
                        .then(class_2170.method_9244("substage", StringArgumentType.word())
                            .suggests(SUBSTAGE_SUGGESTIONS)
                            .executes(ctx -> setRealm(ctx,
                                parseSubstage(StringArgumentType.getString(ctx, "substage")))))))
                // dao — show, set primary, or grant comprehension (only
                // comprehend is debug)
                .then(class_2170.method_9247("dao")
                    .executes(CultivationCommands::daoInfo)
                    .then(class_2170.method_9247("primary")
                        .then(class_2170.method_9244("law", StringArgumentType.word())
                            .suggests(LAW_SUGGESTIONS)
                            .executes(CultivationCommands::setPrimaryDao)))
                    .then(class_2170.method_9247("comprehend")
                        .then(class_2170.method_9244("law", StringArgumentType.word())
                            .suggests(LAW_SUGGESTIONS)
                            .then(class_2170.method_9244("points", IntegerArgumentType.integer(1))
                                .executes(CultivationCommands::comprehendDao)))))
                // lifespan age | extend | rejuvenate | (bare: show)
                .then(class_2170.method_9247("lifespan")
                    .executes(CultivationCommands::lifespanInfo)
                    .then(class_2170.method_9247("age")
                        .then(class_2170.method_9244("years", IntegerArgumentType.integer(0))
                            .executes(CultivationCommands::lifespanSetAge)))
                    .then(class_2170.method_9247("extend")
                        .then(class_2170.method_9244("years", IntegerArgumentType.integer(1))
                            .executes(CultivationCommands::lifespanExtend)))
                    .then(class_2170.method_9247("rejuvenate")
                        .then(class_2170.method_9244("years", IntegerArgumentType.integer(1))
                            .executes(CultivationCommands::lifespanRejuvenate))))
                // karma add <n> / set <n> / (bare: show)
                .then(class_2170.method_9247("karma")
                    .executes(CultivationCommands::karmaInfo)
                    .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(-2000, 2000))
                            .executes(CultivationCommands::karmaAdd)))
                    .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(-1000, 1000))
                            .executes(CultivationCommands::karmaSet)))));
        });
    }

    /**
     * Lists each Law with a positive point count in enum declaration order, then a Dao Heart
     * summary line. Laws with zero or negative points are left out, and if none qualify a single
     * hint line replaces the list. The primary law gets a star prefix and its own formatting.
     */
    private static int daoInfo(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }

        CultivationData data = CultivationManager.get(player);
        player.method_7353(
            class_2561.method_43470("=== Dao Comprehension (法则) ===")
                .method_27692(class_124.field_1065),
            false);

        // Records whether the loop printed anything, so the hint line appears only when it printed
        // nothing.
        boolean any = false;
        // Iterate in declaration order for a stable listing.
        for (Law law : Law.values()) {
            int pts = data.getLawPoints(law.id);
            if (pts <= 0) continue;
            any = true;
            LawDepth depth = LawComprehension.effectiveDepth(data, law);
            boolean primary = LawComprehension.isPrimary(data, law);
            player.method_7353(
                class_2561.method_43470((primary ? "★ " : "  ") + law.displayName
                    + " (" + law.hanzi + "): " + depth.displayName
                    + " — " + pts + " pts")
                    .method_27692(primary ? class_124.field_1075 : class_124.field_1080),
                false);
        }
        if (!any) {
            player.method_7353(
                class_2561.method_43470("  No law comprehended yet — meditate amid the elements.")
                    .method_27692(class_124.field_1080),
                false);
        }

        // The summary rounds the Dao Heart value with %.0f and appends BACKLASH when it is
        // suppressed; the line switches formatting when held exceeds capacity, e.g. 4 laws held
        // with a capacity of 3.
        int held = DaoHeart.comprehendedCount(data);
        int cap = DaoHeart.capacity(data);
        player.method_7353(
            class_2561.method_43470(String.format("道心 Dao Heart: %.0f/100  (laws %d/%d)%s",
                    data.getDaoHeart(), held, cap,
                    data.isDaoHeartSuppressed() ? " — BACKLASH" : ""))
                .method_27692(held > cap ? class_124.field_1061 : class_124.field_1080),
            false);
        return 1;
    }

    /**
     * Not gated by the debug game rule, so any caller who passes the root permission check can
     * change their own primary Dao.
     */
    private static int setPrimaryDao(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        Law law = parseLaw(StringArgumentType.getString(ctx, "law"));
        if (law == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown law."));
            return 0;
        }
        CultivationData data = CultivationManager.get(player);
        data.setPrimaryDao(law.id);
        // The law's id is stored first and the journal synced afterwards, so the journal reflects
        // the new primary.
        JournalManager.sync(player);
        player.method_7353(
            class_2561.method_43470("Primary Dao (主修) set to the " + law.displayName + ".")
                .method_27692(class_124.field_1065),
            false);
        return 1;
    }

    /**
     * Gain receives the player, its data, the law and a points value of at least 1. The journal
     * sync afterwards updates the comprehension log. This handler sends no message of its own on
     * success.
     */
    private static int comprehendDao(CommandContext<class_2168> ctx) {
        // As in every debug handler, the gate runs before the player check, so a non-player source
        // gets the disabled message while the rule is off.
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        Law law = parseLaw(StringArgumentType.getString(ctx, "law"));
        if (law == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown law."));
            return 0;
        }
        int points = IntegerArgumentType.getInteger(ctx, "points");
        LawComprehension.gain(player, CultivationManager.get(player), law, points);
        JournalManager.sync(player);
        return 1;
    }

    // ── Lifespan ──────────────────────────────────────────────────────────────

    private static int lifespanInfo(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        CultivationData data = CultivationManager.get(player);
        // Age is stored in ticks and converted to years; Math.round then yields whole years,
        // printed with grouping separators by %,d.
        double age = CultivationProgression.ticksToYears(data.getAgeTicks());
        player.method_7353(
            class_2561.method_43470("=== Lifespan (寿元) ===").method_27692(class_124.field_1065), false);
        // Realms reported as unbounded skip the cap line and show only the age.
        if (CultivationProgression.isLifespanUnbounded(data.getRealm())) {
            player.method_7353(
                class_2561.method_43470(String.format("  Age %,d years — Immortal, lifespan unbound.",
                        Math.round(age)))
                    .method_27692(class_124.field_1075),
                false);
        } else {
            // The realm's base lifespan and the bonus are summed in ticks before a single
            // conversion to years.
            double cap = CultivationProgression.ticksToYears(
                CultivationProgression.getLifespanTicks(data.getRealm()) + data.getBonusLifespanTicks());
            // The percentage divides by at least one year, which avoids division by zero, and is
            // capped at 100. Age 30 with a 120-year cap shows 25%, while age 150 with the same cap
            // shows 100%.
            player.method_7353(
                class_2561.method_43470(String.format("  Age %,d / %,d years  (%.0f%%)",
                        Math.round(age), Math.round(cap), Math.min(100, age / Math.max(1, cap) * 100)))
                    .method_27692(class_124.field_1080),
                false);
        }
        return 1;
    }

    /**
     * Replaces the current age with the given years converted to ticks. The data is then persisted
     * and marked dirty and synced, in that order, before the confirmation is sent.
     */
    private static int lifespanSetAge(CommandContext<class_2168> ctx) {
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        int years = IntegerArgumentType.getInteger(ctx, "years");
        CultivationManager.get(player).setAgeTicks(CultivationProgression.yearsToTicks(years));
        CultivationManager.persist(player);
        CultivationManager.markDirtyAndSync(player);
        player.method_7353(
            class_2561.method_43470("Age set to " + years + " years.").method_27692(class_124.field_1080),
            false);
        return 1;
    }

    /**
     * Delegates entirely to CultivationManager; this handler sends no confirmation of its own.
     */
    private static int lifespanExtend(CommandContext<class_2168> ctx) {
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        int years = IntegerArgumentType.getInteger(ctx, "years");
        CultivationManager.addLifespanYears(player, years);
        return 1;
    }

    /**
     * Like extend, delegates entirely to CultivationManager and returns 1 without a message of its
     * own.
     */
    private static int lifespanRejuvenate(CommandContext<class_2168> ctx) {
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        int years = IntegerArgumentType.getInteger(ctx, "years");
        CultivationManager.rejuvenateYears(player, years);
        return 1;
    }

    // ── Karma ────────────────────────────────────────────────────────────────

    private static String karmaLabel(double karma) {
        // Checks run from the highest threshold down and the first match wins: 500 and up is
        // Saintly, 150 up to below 500 Virtuous, above -150 and below 150 Neutral, above -500 down
        // to -150 Sinful, and -500 or lower Damned. So 150 is Virtuous but -150 is Sinful, because
        // the negative bounds are exclusive.
        if (karma >= 500)  return "Saintly (大功德)";
        if (karma >= 150)  return "Virtuous";
        if (karma > -150)  return "Neutral";
        if (karma > -500)  return "Sinful";
        return "Damned (大罪孽)";
    }

    /**
     * Display only. Karma is rounded with %.0f and labelled by karmaLabel, and the formatting is
     * chosen by sign, with exactly zero getting a third style.
     */
    private static int karmaInfo(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        double karma = CultivationManager.get(player).getKarma();
        player.method_7353(
            class_2561.method_43470(String.format("气运 Karma: %.0f  (%s)", karma, karmaLabel(karma)))
                .method_27692(karma < 0 ? class_124.field_1079 :
                           karma > 0 ? class_124.field_1060 : class_124.field_1080),
            false);
        return 1;
    }

    /**
     * The add range of -2000 to 2000 is twice the set range, so one add can move karma from one
     * end of the set range to the other. addKarma returns the resulting value, which is the value
     * reported; the third argument is passed as null.
     */
    private static int karmaAdd(CommandContext<class_2168> ctx) {
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        double newKarma = CultivationManager.addKarma(player, amount, null);
        player.method_7353(
            class_2561.method_43470(String.format("Karma is now %.0f (%s).", newKarma, karmaLabel(newKarma)))
                .method_27692(class_124.field_1080),
            false);
        return 1;
    }

    /**
     * Writes the value directly, then persists and marks dirty and syncs in the same order as
     * lifespan age.
     */
    private static int karmaSet(CommandContext<class_2168> ctx) {
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        CultivationData data = CultivationManager.get(player);
        data.setKarma(amount);
        CultivationManager.persist(player);
        CultivationManager.markDirtyAndSync(player);
        // Karma is read back from the manager instead of echoing the argument, so the message
        // reports what the data holds after setKarma.
        double newKarma = CultivationManager.get(player).getKarma();
        player.method_7353(
            class_2561.method_43470(String.format("Karma set to %.0f (%s).", newKarma, karmaLabel(newKarma)))
                .method_27692(class_124.field_1080),
            false);
        return 1;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Parses a law argument by enum name ("FIRE") or id ("fire"); null if unknown. */
    private static Law parseLaw(String input) {
        if (input == null) return null;
        // The enum name is tried first after trimming and uppercasing, e.g. " fire " becomes
        // "FIRE". If valueOf rejects it, the trimmed lowercase text is looked up by id and that
        // result, null included, is returned as is.
        String n = input.trim().toUpperCase(java.util.Locale.ROOT);
        try {
            return Law.valueOf(n);
        } catch (IllegalArgumentException ignored) {
            return Law.byId(input.trim().toLowerCase(java.util.Locale.ROOT));
        }
    }

    /**
     * Gates a debug command. Returns {@code true} if allowed; otherwise sends an
     * explanatory failure message and returns {@code false}, so the caller can
     * bail without doing work. Gating on the gamerule keeps cheat-equivalent
     * commands off per-world unless explicitly opted in.
     */
    private static boolean requireDebugEnabled(class_2168 source) {
        // Reads ALLOW_DEBUG_COMMANDS from the game rules reached through the source; when it is
        // true the method returns at once and sends nothing.
        if (source.method_9211().method_3767().method_8355(ALLOW_DEBUG_COMMANDS)) return true;
        source.method_9213(class_2561.method_43470(
            "Cultivation debug commands are disabled. Enable with /gamerule jtiAllowDebugCommands true"));
        return false;
    }

    /**
     * fillStageXp does all the work; this handler only gates, checks for a player and returns 1.
     */
    private static int fillXp(CommandContext<class_2168> ctx) {
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        CultivationManager.fillStageXp(player);
        return 1;
    }

    /**
     * forceAdvance does all the work; like fillXp, this handler sends no message of its own.
     */
    private static int skipStage(CommandContext<class_2168> ctx) {
        if (!requireDebugEnabled(ctx.getSource())) return 0;
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        CultivationManager.forceAdvance(player);
        return 1;
    }

    /**
     * The substage comes from the caller: EARLY for the one-argument form, or whatever
     * parseSubstage returned for the two-argument form. The realm text is parsed only after the
     * gate and player checks pass, so an unknown realm name is reported only then.
     */
    private static int setRealm(CommandContext<class_2168> ctx,
                                CultivationSubstage substage) {
        class_2168 source = ctx.getSource();
        if (!requireDebugEnabled(source)) return 0;
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }
        String name = StringArgumentType.getString(ctx, "realm");
        CultivationRealm realm = parseRealm(name);
        if (realm == null) {
            source.method_9213(class_2561.method_43470("Unknown realm: " + name));
            return 0;
        }

        CultivationManager.setRealm(player, realm, substage);
        return 1;
    }

    /**
     * Strict parse after trimming and uppercasing. Unlike parseSubstage there is no fallback: an
     * unknown name yields null, and setRealm reports it as an error.
     */
    private static CultivationRealm parseRealm(String input) {
        String normalized = input.trim().toUpperCase(java.util.Locale.ROOT);
        try {
            return CultivationRealm.valueOf(normalized);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Unrecognized substage text falls back to EARLY instead of failing, so a misspelled substage
     * behaves as if the substage had been omitted.
     */
    private static CultivationSubstage parseSubstage(String input) {
        String normalized = input.trim().toUpperCase(java.util.Locale.ROOT);
        try {
            return CultivationSubstage.valueOf(normalized);
        } catch (IllegalArgumentException ignored) {
            return CultivationSubstage.EARLY;
        }
    }

    /**
     * Suggests each realm's enum name in lowercase when it starts with the lowercased text typed
     * so far; an empty prefix matches every realm. Because parseRealm uppercases its input, any
     * suggestion parses back. These static fields are initialized when the class loads, so they
     * are set before register's callback reads them.
     */
    private static final SuggestionProvider<class_2168> REALM_SUGGESTIONS = (ctx, builder) -> {
        String remaining = builder.getRemainingLowerCase();
        for (CultivationRealm realm : CultivationRealm.values()) {
            String name = realm.name().toLowerCase(java.util.Locale.ROOT);
            if (name.startsWith(remaining)) builder.suggest(name);
        }
        return builder.buildFuture();
    };

    /**
     * Uses the same prefix filter over Law enum names. parseLaw tries the uppercased enum name
     * first, so every suggestion parses.
     */
    private static final SuggestionProvider<class_2168> LAW_SUGGESTIONS = (ctx, builder) -> {
        String remaining = builder.getRemainingLowerCase();
        for (Law law : Law.values()) {
            String name = law.name().toLowerCase(java.util.Locale.ROOT);
            if (name.startsWith(remaining)) builder.suggest(name);
        }
        return builder.buildFuture();
    };

    /**
     * Uses the same scheme for substages. Text that matches no suggestion is still accepted by the
     * command and becomes EARLY in parseSubstage.
     */
    private static final SuggestionProvider<class_2168> SUBSTAGE_SUGGESTIONS = (ctx, builder) -> {
        String remaining = builder.getRemainingLowerCase();
        for (CultivationSubstage sub : CultivationSubstage.values()) {
            String name = sub.name().toLowerCase(java.util.Locale.ROOT);
            if (name.startsWith(remaining)) builder.suggest(name);
        }
        return builder.buildFuture();
    };
}
