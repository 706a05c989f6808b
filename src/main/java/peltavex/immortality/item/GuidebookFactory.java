/*
 * Assembles a fixed guidebook on a new book stack. create asks buildPages for the styled text
 * pages in reading order, wraps each one, and attaches them with a fixed title and author through
 * one component set on the stack. Most pages are hand-written chains of text runs. The technique
 * pages are generated from Technique.all(): collect filters definitions by root gate and sorts
 * them, addRootTechniquePages splits each element's list into pages of three, and
 * appendTechniqueEntry renders each definition with shortName, realmLabel and capitalize. The
 * class holds no state, so each call builds its own stack from scratch.
 */
package peltavex.immortality.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.technique.Technique;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/**
 * Builds the "Journey to Immortality" guidebook written book — a system
 * reference for players.
 */
public final class GuidebookFactory {
    /**
     * The private constructor keeps the class from being instantiated outside itself; everything
     * is reached through static methods.
     */
    private GuidebookFactory() {}

    /**
     * Builds a new stack on each call, and the page order in the result is exactly the order
     * buildPages returns.
     */
    public static class_1799 create() {
        List<class_9262<class_2561>> pages = new ArrayList<>();
        // Each styled page is wrapped on its own by class_9262.method_57137, the same wrapper
        // applied to the title, so the page list and the title share one wrapped-text type.
        for (class_2561 page : buildPages()) pages.add(class_9262.method_57137(page));
        // The title, the author string and the remaining constructor arguments are all literals,
        // so every book this method builds has the same content.
        class_9302 content = new class_9302(
                class_9262.method_57137("Journey to Immortality"),
                "Anonymous Sage", 0, pages, true);
        class_1799 stack = new class_1799(class_1802.field_8360);
        // The pages reach the stack only through this call; without it the returned stack would
        // carry none of the text built above.
        stack.method_57379(class_9334.field_49606, content);
        return stack;
    }

    /**
     * Returns the pages in reading order, so reordering these calls reorders the book. The page
     * count is not fixed: each of the five element sections adds one page per three techniques for
     * that element, rounded up, and adds none when the element has no techniques, so later pages
     * shift whenever the technique list changes.
     */
    private static List<class_2561> buildPages() {
        List<class_2561> pages = new ArrayList<>();

        // ── Front matter ─────────────────────────────────────────────────────
        pages.add(coverPage());
        pages.add(welcomePage());
        pages.add(controlsPage1());
        pages.add(controlsPage2());

        // ── Foundation ───────────────────────────────────────────────────────
        pages.add(rootsOverviewPage());
        pages.add(awakeningPage());
        pages.add(realmsPage1());
        pages.add(realmsPage2());
        pages.add(qiAndMeditationPage());
        pages.add(breakthroughPage());

        // ── Techniques ───────────────────────────────────────────────────────
        pages.add(techniqueOverviewPage());
        pages.add(skillSlotsPage());
        // The element order here sets the order of the sections. The label string is printed as-is
        // at the top of every page in that section, and the formatting value styles that header.
        addRootTechniquePages(pages, CultivationRoots.Element.METAL, "METAL (金)", class_124.field_1080);
        addRootTechniquePages(pages, CultivationRoots.Element.WOOD, "WOOD (木)", class_124.field_1077);
        addRootTechniquePages(pages, CultivationRoots.Element.WATER, "WATER (水)", class_124.field_1062);
        addRootTechniquePages(pages, CultivationRoots.Element.FIRE, "FIRE (火)", class_124.field_1079);
        addRootTechniquePages(pages, CultivationRoots.Element.EARTH, "EARTH (土)", class_124.field_1063);
        // Open-root arts follow the five element sections, and unlike them they all go on this
        // single page however many there are.
        pages.add(nonRootTechniquesPage());

        // ── Utility ──────────────────────────────────────────────────────────
        pages.add(spiritSensingPage());
        pages.add(alchemyPage());
        pages.add(herbsPage());
        pages.add(barriersPage());

        // ── Mid-game ─────────────────────────────────────────────────────────
        pages.add(daoAndLawsPage());
        pages.add(lifespanPage());
        pages.add(fortunePage());
        pages.add(tipsPage());

        return pages;
    }

    // ── Pages ────────────────────────────────────────────────────────────────

    private static class_2561 coverPage() {
        // The cover is an empty root component with three styled runs appended. Its only layout
        // comes from the embedded newlines and two-space indents.
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("\n  Record of a\n  Minecrafter's\n  Journey to\n  Immortality\n\n")
                .method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("  A practitioner's\n  primer.\n\n")
                .method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("  Turn the page.")
                .method_27695(class_124.field_1063, class_124.field_1056));
    }

    private static class_2561 welcomePage() {
        // The hand-written pages all follow this pattern: start from an empty component, append
        // text runs in order, and style a run only where it needs formatting, so unstyled runs
        // carry no formatting of their own.
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Welcome\n\n").method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("This book tells you what each system in the mod does.\n\n"))
            .method_10852(class_2561.method_43470("Rebind any key in Controls > Immortality.\n\n"))
            .method_10852(class_2561.method_43470("Press G to open your cultivation hub.")
                .method_27695(class_124.field_1063, class_124.field_1056));
    }

    /**
     * The key letters are literal text and are not read from the actual bindings, so they stay as
     * written even after a player rebinds a key, as the welcome page says they can.
     */
    private static class_2561 controlsPage1() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Controls (1/2)\n\n").method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("G ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("— Cultivation hub.\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("Stats, techniques, sense, spatial folding.\n\n"))
            .method_10852(class_2561.method_43470("X ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("— Hold for the skill wheel.\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("Right-click it for cultivation actions: Meditate, Breakthrough, Nascent Soul, Sense."));
    }

    /**
     * Each key letter is one styled run and its description is a separate run, so the two can be
     * styled differently. This matches the first controls page.
     */
    private static class_2561 controlsPage2() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Controls (2/2)\n\n").method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("B ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("— Hold to release qi pressure 威压.\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("C ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("— Flying sword: deploy/recall. Double-jump with a sword to ride it.\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("Y ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("— Target; sneak+Y raises the Sword Domain.\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("F ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("— Parry with a sword.\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("V ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("— Void blink while flying; hold to chain (Nascent Soul+).\n\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("The full list lives in the hub's Controls & Abilities page.")
                .method_27695(class_124.field_1063, class_124.field_1056));
    }

    /**
     * The 0–100 range and the threshold of 30 exist here only as text and are not read from
     * CultivationRoots, so any change to the root rules has to be copied here by hand.
     */
    private static class_2561 rootsOverviewPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Spiritual Roots\n\n").method_27695(class_124.field_1077, class_124.field_1067))
            .method_10852(class_2561.method_43470("You have five roots: Metal, Wood, Water, Fire, Earth.\n\n"))
            .method_10852(class_2561.method_43470("Each rolls a strength (0–100); a root at 30+ is active. Fewer active roots cultivate faster. Stronger roots gate higher techniques.\n\n"))
            .method_10852(class_2561.method_43470("Your dominant root decides your starter technique.")
                .method_27695(class_124.field_1063, class_124.field_1056));
    }

    private static class_2561 awakeningPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Awakening\n\n").method_27695(class_124.field_1077, class_124.field_1067))
            .method_10852(class_2561.method_43470("Use a Spirit Reveal Stone to awaken your roots. You'll get a randomized spread, with 3 free re-rolls before you lock in.\n\n"))
            .method_10852(class_2561.method_43470("After lock-in, Marrow-Cleansing Pills re-roll a single root; a Reincarnation Pill re-rolls them all.\n\n"))
            .method_10852(class_2561.method_43470("Awakened roots unlock cultivation and your starter technique."));
    }

    /**
     * The realm names are typed by hand rather than taken from CultivationRealm, and they are
     * split across two pages. realmLabel in this class abbreviates the same realms separately.
     */
    private static class_2561 realmsPage1() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Realms (1/2)\n\n").method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("Mortal\n").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43470("Condensation I–XIII\n"))
            .method_10852(class_2561.method_43470("Foundation\n"))
            .method_10852(class_2561.method_43470("Virtuoso\n"))
            .method_10852(class_2561.method_43470("Nascent Soul\n"))
            .method_10852(class_2561.method_43470("Incarnation\n"))
            .method_10852(class_2561.method_43470("Voidbreak\n"))
            .method_10852(class_2561.method_43470("Wholeness\n"))
            .method_10852(class_2561.method_43470("Completion\n"));
    }

    private static class_2561 realmsPage2() {
        // The Nirvana note is appended to the page root like every other run, despite its deeper
        // indentation, so it reads on the same line right after "Nirvana ".
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Realms (2/2)\n\n").method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("Nirvana "))
                .method_10852(class_2561.method_43470("(prep phase — auto-reached, no cultivation)\n").method_27695(class_124.field_1063, class_124.field_1056))
            .method_10852(class_2561.method_43470("True Immortal\n"))
            .method_10852(class_2561.method_43470("Golden Immortal\n"))
            .method_10852(class_2561.method_43470("Jade Immortal\n"))
            .method_10852(class_2561.method_43470("Zenith\n"))
            .method_10852(class_2561.method_43470("Dao Ancestor\n\n").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("Foundation and higher have Early/Mid/Late substages.")
                .method_27695(class_124.field_1063, class_124.field_1056));
    }

    private static class_2561 qiAndMeditationPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Qi & Meditation\n\n").method_27695(class_124.field_1062, class_124.field_1067))
            .method_10852(class_2561.method_43470("Qi powers techniques. Cultivation XP is gained passively, faster while Meditating.\n\n"))
            .method_10852(class_2561.method_43470("Hold X for the skill wheel, right-click for cultivation actions, then choose Meditate. Anchor yourself in a chosen spot.\n\n"))
            .method_10852(class_2561.method_43470("Pills, herbs, and Spirit Stones speed cultivation."));
    }

    /**
     * The page only describes breakthroughs; none of the chances or triggers it mentions are
     * computed or checked here.
     */
    private static class_2561 breakthroughPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Breakthrough\n\n").method_27695(class_124.field_1065, class_124.field_1067))
            .method_10852(class_2561.method_43470("At max XP for your current substage, attempt a breakthrough.\n\n"))
            .method_10852(class_2561.method_43470("Major-realm advances trigger Heavenly Tribulation — storms, lightning, danger.\n\n"))
            .method_10852(class_2561.method_43470("Breakthrough Pills and your roots improve your success chance."));
    }

    private static class_2561 techniqueOverviewPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Techniques\n\n").method_27695(class_124.field_1062, class_124.field_1067))
            .method_10852(class_2561.method_43470("At Condensation, your strongest root assigns you one of its three elemental paths.\n\n"))
            .method_10852(class_2561.method_43470("Core — your elemental path (1–4 slots).\n"))
            .method_10852(class_2561.method_43470("Auxiliary — open-root arts (Foundation+).\n\n"))
            .method_10852(class_2561.method_43470("Other paths circulate as scrolls. Swap a Core art and you lose XP and old mastery.")
                .method_27695(class_124.field_1079, class_124.field_1056));
    }

    /**
     * The six-slot limit and the Alt+1 to Alt+6 keys are fixed text and are not derived from any
     * slot configuration.
     */
    private static class_2561 skillSlotsPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Skill Slots\n\n").method_27695(class_124.field_1062, class_124.field_1067))
            .method_10852(class_2561.method_43470("Each path holds 8 abilities — one per realm, Condensation through Completion. An ability awakens only when you reach its realm.\n\n"))
            .method_10852(class_2561.method_43470("To use an ability, slot it into a Skill Slot (up to six). Slotted skills appear on the bottom-left skill bar — fire them with Alt+1 through Alt+6. More slots open as you advance.\n\n"))
            .method_10852(class_2561.method_43470("Open Techniques from the G cultivation hub."));
    }

    private static class_2561 nonRootTechniquesPage() {
        // The page is kept as a mutable component so that entries can be appended in a loop,
        // unlike the hand-written pages, which return one chained expression.
        class_5250 page = class_2561.method_43473()
            .method_10852(class_2561.method_43470("Open-Root Arts\n\n").method_27695(class_124.field_1064, class_124.field_1067));
        // Passing null selects only techniques without a root gate; collect explains the filter.
        List<Technique.Definition> nonRoot = collect(null);
        for (int i = 0; i < nonRoot.size(); i++) {
            appendTechniqueEntry(page, nonRoot.get(i));
            // Each entry already ends in a newline, so this extra one leaves a blank line between
            // entries. It is added only between entries, so there is no trailing blank line, and
            // an empty list leaves just the heading.
            if (i < nonRoot.size() - 1) page.method_10852(class_2561.method_43470("\n"));
        }
        return page;
    }

    private static class_2561 spiritSensingPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Spirit Sensing\n\n").method_27695(class_124.field_1062, class_124.field_1067))
            .method_10852(class_2561.method_43470("Open Sense from the G hub (or the X actions wheel) to scan nearby entities within your sense radius.\n\n"))
            .method_10852(class_2561.method_43470("Radius grows with cultivation tier and some techniques.\n\n"))
            .method_10852(class_2561.method_43470("Tune what to highlight in Sense Settings."));
    }

    private static class_2561 alchemyPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Alchemy\n\n").method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("Place a Spirit Furnace. Right-click to open its UI.\n\n"))
            .method_10852(class_2561.method_43470("Insert three herbs plus fuel. The ? Recipe Guide shows every pill.\n\n"))
            .method_10852(class_2561.method_43470("Pills roll a quality — Crude, Normal, Refined, or Perfect — improved by better herbs."));
    }

    private static class_2561 herbsPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Herbs & Seeds\n\n").method_27695(class_124.field_1077, class_124.field_1067))
            .method_10852(class_2561.method_43470("Find wild herbs in their biomes; replant the refunded seed on soil and it regrows over real time.\n\n"))
            .method_10852(class_2561.method_43470("Herbs carry one of five qualities, Mortal to Immortal, shaped by where they matured.\n\n"))
            .method_10852(class_2561.method_43470("Spirit Grass, Blood Spirit Flower, Earth Dragon Root and more await."));
    }

    private static class_2561 barriersPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Barriers\n\n").method_27695(class_124.field_1065, class_124.field_1067))
            .method_10852(class_2561.method_43470("A Barrier Flag raises a personal qi dome (Foundation+).\n\n"))
            .method_10852(class_2561.method_43470("It drains qi each tick, shoves non-owners out, and deflects projectiles. Configure it in the Barrier screen.\n\n"))
            .method_10852(class_2561.method_43470("Collapse and re-place to move the anchor."));
    }

    private static class_2561 daoAndLawsPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Dao & Laws\n\n").method_27695(class_124.field_1064, class_124.field_1067))
            .method_10852(class_2561.method_43470("Meditate amid mountains, oceans, forests and stranger places to comprehend their Dao — small permanent passives, listed in the Journal.\n\n"))
            .method_10852(class_2561.method_43470("Beyond insights lie the Grand Laws 法则: glimpse one, deepen it to Insight, declare a Primary Dao, and walk it to Domain and Origin."));
    }

    private static class_2561 lifespanPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Lifespan 寿元\n\n").method_27695(class_124.field_1065, class_124.field_1067))
            .method_10852(class_2561.method_43470("Every realm grants a span of years. Outlive it and you wither — break through to live longer. True Immortals are unbound.\n\n"))
            .method_10852(class_2561.method_43470("Closed-door seclusion 闭关 (from the hub) trades years and spirit stones for a leap of cultivation — but rushing risks qi deviation."));
    }

    private static class_2561 fortunePage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Karma & Deviation\n\n").method_27695(class_124.field_1079, class_124.field_1067))
            .method_10852(class_2561.method_43470("Your deeds shape your karma 气运. High fortune draws lucky encounters and softens tribulation; calamity invites disaster.\n\n"))
            .method_10852(class_2561.method_43470("Pill toxicity 丹毒 and forced breakthroughs can spiral into qi deviation 走火入魔 — cultivate clean, and in moderation."));
    }

    private static class_2561 tipsPage() {
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470("Tips\n\n").method_27695(class_124.field_1063, class_124.field_1067))
            .method_10852(class_2561.method_43470("• Press G for the cultivation hub.\n"))
            .method_10852(class_2561.method_43470("• Sleep and meditation both cultivate.\n"))
            .method_10852(class_2561.method_43470("• Jade Bottles store qi for travel.\n"))
            .method_10852(class_2561.method_43470("• Don't change Core arts lightly.\n"))
            .method_10852(class_2561.method_43470("• Tribulation deaths are real — stock up.\n\n"))
            .method_10852(class_2561.method_43470("May your dao be without obstacle.")
                .method_27695(class_124.field_1064, class_124.field_1056));
    }

    // ── Per-root technique pages ─────────────────────────────────────────────

    private static void addRootTechniquePages(List<class_2561> pages,
                                               CultivationRoots.Element root,
                                               String header,
                                               class_124 headerColor) {
        // The entries arrive sorted by minProgressUnits and then by name, so a section's pages run
        // from the earliest unlock to the latest.
        List<Technique.Definition> defs = collect(root);
        // The chunk size is fixed at three. With 7 techniques the outer loop runs for i = 0, 3 and
        // 6, giving pages of 3, 3 and 1 entries; with none the loop body never runs and the
        // element adds no pages.
        final int PER_PAGE = 3;
        for (int i = 0; i < defs.size(); i += PER_PAGE) {
            // A fresh page component is built for each chunk, so the element header and the
            // "Techniques" subheading repeat at the top of every page in the section.
            class_5250 page = class_2561.method_43473()
                .method_10852(class_2561.method_43470(header + "\n")
                    .method_27695(headerColor, class_124.field_1067))
                .method_10852(class_2561.method_43470("Techniques\n\n").method_27692(class_124.field_1063));
            // The Math.min bound stops the last, shorter chunk at the end of the list, so j never
            // indexes past defs.
            for (int j = i; j < Math.min(i + PER_PAGE, defs.size()); j++) {
                appendTechniqueEntry(page, defs.get(j));
                // This uses the same bound as the loop, so the blank-line separator falls between
                // the entries on a page and never after the last one.
                if (j < Math.min(i + PER_PAGE, defs.size()) - 1) {
                    page.method_10852(class_2561.method_43470("\n"));
                }
            }
            // Each finished page is appended straight to the caller's list, right after the pages
            // already added, which keeps the section in place within the book order.
            pages.add(page);
        }
    }

    /**
     * Filters Technique.all() by root gate. A null root returns only ungated definitions, and an
     * element returns gated definitions whose rootIndex equals that element's ordinal, so
     * rootIndex values must follow the declaration order of Element. A gated definition never
     * matches null and an ungated one never matches an element, so no technique appears in more
     * than one section.
     */
    private static List<Technique.Definition> collect(CultivationRoots.Element root) {
        List<Technique.Definition> out = new ArrayList<>();
        for (Technique.Definition def : Technique.all()) {
            boolean matches;
            if (root == null) matches = (def.rootGate == null);
            else matches = (def.rootGate != null && def.rootGate.rootIndex() == root.ordinal());
            if (matches) out.add(def);
        }
        // Sorts ascending by minProgressUnits and breaks ties by displayName in natural string
        // order. For example, two techniques at progress 20 named "Beta" and "Alpha" come out as
        // Alpha, then Beta. List.sort is stable, so exact ties keep their Technique.all() order.
        out.sort(Comparator
            .comparingInt(Technique.Definition::minProgressUnits)
            .thenComparing(d -> d.displayName));
        return out;
    }

    /**
     * Writes three lines per technique: the short name after a ❖ marker, then the category display
     * name and the abbreviated realm joined by a middle dot, then the root requirement. Every line
     * ends in a newline, so callers only add the separators between entries.
     */
    private static void appendTechniqueEntry(class_5250 page, Technique.Definition def) {
        page.method_10852(class_2561.method_43470("❖ " + shortName(def) + "\n").method_27692(class_124.field_1065));
        page.method_10852(class_2561.method_43470(def.category.displayName + " · "
            + realmLabel(def.minRealm, def.minSubstage) + "\n").method_27692(class_124.field_1063));
        if (def.rootGate != null) {
            // rootIndex is used as an index into Element.values(), so it must lie between 0 and
            // the element count minus one or the lookup throws. The enum name is upper case, which
            // is why it goes through capitalize.
            String elem = CultivationRoots.Element.values()[def.rootGate.rootIndex()].name();
            // For example, a gate on the FIRE element with minStrength 40 renders as "Roots: Fire
            // ≥ 40".
            page.method_10852(class_2561.method_43470("Roots: " + capitalize(elem)
                + " ≥ " + def.rootGate.minStrength() + "\n").method_27692(class_124.field_1077));
        } else {
            // An ungated technique shows "any" in place of an element and a threshold.
            page.method_10852(class_2561.method_43470("Roots: any\n").method_27692(class_124.field_1077));
        }
    }

    /**
     * Drops everything from the first " (" onward, so a name "Ember Palm (Fire Art)" becomes
     * "Ember Palm". The paren > 0 test leaves a name unchanged when it has no such marker (index
     * −1) or when it starts with one (index 0).
     */
    private static String shortName(Technique.Definition def) {
        String n = def.displayName;
        int paren = n.indexOf(" (");
        return paren > 0 ? n.substring(0, paren) : n;
    }

    private static String realmLabel(CultivationRealm realm,
                                      CultivationSubstage sub) {
        // A definition with no minRealm gets the same "Mortal" label as one whose minRealm is
        // MORTAL.
        if (realm == null || realm == CultivationRealm.MORTAL) return "Mortal";
        // Condensation realms return before the substage switch, so their substage is ignored; a
        // condensation stage of 7 gives "Cond 7".
        if (realm.isCondensation()) return "Cond " + realm.getCondensationStage();
        // The abbreviations keep entry lines short on book pages. Any realm not listed here falls
        // back to its full enum name.
        String base = switch (realm) {
            case FOUNDATION -> "Found";
            case VIRTUOSO -> "Virt";
            case NASCENT_SOUL -> "Nasc";
            case INCARNATION -> "Inc";
            case VOIDBREAK -> "Void";
            case WHOLENESS -> "Whole";
            case COMPLETION -> "Comp";
            case NIRVANA -> "Nirv";
            case TRUE_IMMORTAL -> "True I";
            case GOLDEN_IMMORTAL -> "Gold I";
            case JADE_IMMORTAL -> "Jade I";
            case ZENITH -> "Zenith";
            case DAO_ANCESTOR -> "Dao";
            default -> realm.name();
        };
        // The substage adds a Roman numeral, so GOLDEN_IMMORTAL with LATE gives "Gold I III", and
        // any other substage adds nothing. sub must not be null on this path, because switching on
        // a null enum throws NullPointerException.
        String s = switch (sub) {
            case EARLY -> " I";
            case MIDDLE -> " II";
            case LATE -> " III";
            default -> "";
        };
        return base + s;
    }

    /**
     * Keeps the first character as it is and lower-cases the rest with the default locale, so
     * "METAL" becomes "Metal". An empty string is returned unchanged instead of failing at
     * charAt(0).
     */
    private static String capitalize(String s) {
        if (s.isEmpty()) return s;
        return s.charAt(0) + s.substring(1).toLowerCase();
    }
}
