/*
 * Builds a static, ordered registry of cultivation technique definitions, plus the arithmetic that
 * gates them by realm. Each public constant runs through the fluent Builder and becomes a
 * Definition whose per-layer stat tables are padded to nine entries. register puts it into
 * REGISTRY while the class initializes, in declaration order. Callers look definitions up by id,
 * list them, or pick core paths by root element, then read stats per layer and actives by slot
 * index. Separate helpers turn a realm into linear progress units and into per-category or total
 * skill-slot counts by major tier.
 */
package peltavex.immortality.technique;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.CultivationSubstage;

import net.minecraft.class_2960;

/**
 * Registry of cultivation technique definitions: element-gated CORE paths and
 * root-independent AUXILIARY arts, plus the slot rules per major tier.
 */
public final class Technique {
    /**
     * CORE definitions come from path(), and every one here also sets a root gate. AUXILIARY ones
     * are built directly and must set this category themselves, because Builder defaults to CORE.
     */
    public enum Category {
        CORE("Core"),
        AUXILIARY("Auxiliary");

        /**
         * Label supplied by each constant; nothing in this class looks a category up by its label.
         */
        public final String displayName;

        Category(String n) { displayName = n; }
    }

    /**
     * Every stat table is padded or truncated to this many layers. Layer lookups clamp into
     * 1..MAX_LAYER, so layer n reads array index n-1.
     */
    public static final int MAX_LAYER = 9;
    /**
     * Matches the eight actives each CORE path registers below, with unlock tiers 1 through 8 in
     * order; the auxiliaries register three each.
     */
    public static final int PATH_ACTIVES = 8;

    /** Root gate — the index of a spiritual root and the minimum strength it needs. */
    public record RootGate(int rootIndex, int minStrength) {}

    /** Active skill spec. unlockTier is the major tier the skill unlocks at (see {@link #tierName}). */
    public record ActiveSpec(int unlockTier, String displayName, String description, double qiCostFraction, int cooldownTicks) {}

    /** Grand Realm integer tier → display name. */
    public static String tierName(int tier) {
        // Any other tier falls through to a generic label, including 0, negatives and the tiers
        // above 8 that the slot rules still count up to. For example, tier 12 gives "Tier 12".
        return switch (tier) {
            case 1 -> "Condensation";
            case 2 -> "Foundation";
            case 3 -> "Virtuoso";
            case 4 -> "Nascent Soul";
            case 5 -> "Incarnation";
            case 6 -> "Voidbreak";
            case 7 -> "Wholeness";
            case 8 -> "Completion";
            default -> "Tier " + tier;
        };
    }

    /**
     * Declared before any Definition constant, so it already exists when their initializers call
     * register. Static fields initialize in textual order, so moving this below them would leave
     * it null during those calls. LinkedHashMap keeps insertion order, so all() lists techniques
     * in declaration order.
     */
    private static final Map<class_2960, Definition> REGISTRY = new LinkedHashMap<>();

    /**
     * Linear progression units along the cultivation path.
     *
     * <p>Mortal (or {@code null}) returns 0; Condensation realms return their condensation stage;
     * every realm beyond Condensation XIII adds 3 units (one per substage) on top of a base of 13.</p>
     */
    public static int progressUnits(CultivationRealm realm, CultivationSubstage substage) {
        // Null is treated like MORTAL, so an unset realm ranks lowest instead of failing.
        if (realm == null || realm == CultivationRealm.MORTAL) return 0;
        // Substage is never read on this branch, so a condensation realm gets the same units
        // whatever substage is passed.
        if (realm.isCondensation()) return realm.getCondensationStage();
        // 13 continues the count after the condensation stages, so the first realm past
        // CONDENSATION_XIII starts at 14.
        int base = 13;
        // Relies on CultivationRealm's declaration order: the realm declared right after
        // CONDENSATION_XIII yields 1, the next yields 2, and so on.
        int beyondCond = realm.ordinal() - CultivationRealm.CONDENSATION_XIII.ordinal();
        // NONE counts the same as EARLY. The switch reads substage directly, so a null substage
        // throws NullPointerException for any realm past condensation.
        int sub = switch (substage) { case EARLY -> 0; case MIDDLE -> 1; case LATE -> 2; case NONE -> 0; };
        // Worked example: the realm right after CONDENSATION_XIII at MIDDLE gives 13 + 0*3 + 1 + 1
        // = 15. The next realm at EARLY gives 13 + 1*3 + 0 + 1 = 17, so each realm past
        // condensation takes three consecutive units.
        return base + (beyondCond - 1) * 3 + sub + 1;
    }

    /**
     * Every path constant has the same shape. path() fixes CORE with a CONDENSATION_I minimum,
     * rootGate names the element by its enum ordinal with a minimum strength of 30, two nine-value
     * stat tables rise layer by layer, and eight actives follow. Any stat left unset reads as 0 at
     * every layer.
     */
    public static final Definition AZURE_SWORD_ART = register(path("azure_sword_art")
        .name("Azure Sword Art (\u9752\u8292\u5251\u8bc0)")
        .description("Armor-shredding leaf blades and sweeping azure sword qi. The Wood path of the relentless edge.")
        .rootGate(CultivationRoots.Element.WOOD.ordinal(), 30)
        .attackPerLayer(0.04, 0.08, 0.12, 0.16, 0.2, 0.25, 0.3, 0.35, 0.42)
        .xpRatePerLayer(0.03, 0.05, 0.08, 0.11, 0.14, 0.17, 0.2, 0.24, 0.28)
        .active(1, "Azure Leaf Slash", "Fire a 3-way fan of leaf blades \u2014 each ignores the target's armor.", 0.05, 100)
        .active(2, "Step of Whispering Bamboo", "Dash 8 blocks forward; a bamboo decoy draws the aggro of every nearby mob.", 0.07, 200)
        .active(3, "Evergreen Sword Domain", "Raise a 15-block sword domain \u2014 siphons life from enemies to heal you and your allies.", 0.1, 400)
        .active(4, "Azure Dragon Manifestation", "A sweeping azure dragon strike \u2014 massive cone damage and knockback.", 0.13, 500)
        .active(5, "Primordial Doppelg\u00e4nger", "A leaf-woven double confounds your foes \u2014 nearby mobs lose you and strike each other.", 0.16, 600)
        .active(6, "Void-Severing Vine", "Launch a 30-block vine \u2014 the first entity struck is yanked to your side.", 0.18, 500)
        .active(7, "Nine-Life Overgrowth", "Passive. Below 3 hearts, overgrowth seizes you \u2014 consumes qi for massive protection.", 0.0, 0)
        .active(8, "Verdant Canopy Lock", "Root the battlefield \u2014 every foe held fast, escape arts sealed under the canopy.", 0.3, 1200)
        .build());

    /**
     * Sets maxHp and armor tables instead of attack and xp rate, so attackDamageAt and xpRateAt
     * return 0 for this definition at every layer.
     */
    public static final Definition VERDANT_THORNS_OVERLORD = register(path("verdant_thorns_overlord")
        .name("Verdant Thorns Overlord (\u8346\u68d8\u85e4\u738b)")
        .description("Crowd control through brambles, thorn walls, and spore-madness. The Wood path of dominion.")
        .rootGate(CultivationRoots.Element.WOOD.ordinal(), 30)
        .maxHpPerLayer(0.4, 0.8, 1.2, 1.6, 2.2, 2.8000000000000003, 3.4000000000000004, 4.2, 5.0)
        .armorPerLayer(0.4, 0.8, 1.2, 1.6, 2.0, 2.4, 2.8000000000000003, 3.2, 4.0)
        .active(1, "Bramble Spike", "Brambles erupt at the target \u2014 heavy slow and tearing damage over time.", 0.05, 120)
        .active(2, "Thorny Entanglement", "Encase the target in living leaves \u2014 rooted in place for 3 seconds.", 0.07, 200)
        .active(3, "Toxic Thickets", "Spores bloom around you \u2014 magic damage each second to all nearby enemies.", 0.1, 360)
        .active(4, "King-Thorn Barricade", "Raise a wall of king-thorns ahead \u2014 melee attackers are pierced in return.", 0.13, 500)
        .active(5, "Spore-Cloud Hallucination", "Detonate a spore cloud \u2014 maddened enemies turn on one another.", 0.16, 600)
        .active(6, "Thorn-Whip Rift", "Sweep a thorn-whip arc \u2014 drags every hostile in range into a single point.", 0.19, 600)
        .active(7, "Symbiotic Armor", "Live vines bond to your armor \u2014 attackers take piercing damage for 30 seconds.", 0.12, 700)
        .active(8, "World-Eater Brambles", "Vast root systems erupt \u2014 siphoning the strength and qi of every foe in the chunk.", 0.3, 1200)
        .build());

    /**
     * Third Wood path. pathsForElement lists the three Wood constants in this order, so
     * randomPathForRoot picks among indices 0..2 of that list.
     */
    public static final Definition SACRED_SPIRIT_WILLOW = register(path("sacred_spirit_willow")
        .name("Sacred Spirit Willow (\u5723\u7075\u67f3\u7ecf)")
        .description("Team healing and life preservation under the willow's shade. The Wood path of mercy.")
        .rootGate(CultivationRoots.Element.WOOD.ordinal(), 30)
        .maxHpPerLayer(0.6, 1.0, 1.6, 2.2, 2.8000000000000003, 3.5999999999999996, 4.4, 5.4, 6.6000000000000005)
        .qiCapPerLayer(0.04, 0.07, 0.1, 0.14, 0.18, 0.22, 0.27, 0.32, 0.38)
        .active(1, "Willow Leaf Mend", "Send a mending beam at an ally (or yourself) \u2014 Regeneration II for 5 seconds.", 0.05, 120)
        .active(2, "Dewdrop Cleansing", "Cleanse a targeted ally \u2014 purges poison and wither, restoring a draught of qi.", 0.07, 240)
        .active(3, "Spring Rain Vitality", "Call a localized spring rain \u2014 allies nearby gain saturation and steady mending.", 0.1, 400)
        .active(4, "Ancestral Spirit Tree", "Plant a spirit tree \u2014 pulses powerful healing to all allies within 16 blocks.", 0.13, 600)
        .active(5, "Soul-Binding Tether", "Tether a beam to an ally \u2014 both of you are warded, sharing the burden of harm.", 0.16, 600)
        .active(6, "Lifecycle Reverse", "Reverse the cycle \u2014 every nearby ally's health rises to match the healthiest.", 0.19, 800)
        .active(7, "Unbroken Root Constitution", "Root constitution \u2014 for 30s, healing past full becomes golden absorption hearts.", 0.12, 700)
        .active(8, "Nirvana Blossom", "The willow blooms \u2014 all allies are fully mended and shielded in an overshield.", 0.3, 1600)
        .build());

    /**
     * First Fire path, scaling attack and qi cap; every one of its eight actives has a nonzero
     * cost and cooldown.
     */
    public static final Definition NINE_HEAVENS_MANTRA = register(path("nine_heavens_mantra")
        .name("Nine Heavens Mantra (\u4e5d\u5929\u771f\u8a00)")
        .description("Burst AoE fire \u2014 spark shots, infernos, and the descent of the Vermilion Bird.")
        .rootGate(CultivationRoots.Element.FIRE.ordinal(), 30)
        .attackPerLayer(0.05, 0.09, 0.14, 0.18, 0.23, 0.28, 0.33, 0.38, 0.45)
        .qiCapPerLayer(0.02, 0.04, 0.06, 0.08, 0.1, 0.12, 0.14, 0.17, 0.2)
        .active(1, "Blazing Spark Shot", "Loose a rapid volley of fire charges that ignite whatever they strike.", 0.05, 100)
        .active(2, "Flickering Flame Flash", "Erupt skyward on a pillar of flame, scorching your launch point.", 0.07, 200)
        .active(3, "Nine Heavens Inferno Aura", "An inferno aura melts ice and snow and sears all enemies within 5 blocks.", 0.1, 360)
        .active(4, "Vermilion Bird Descent", "Summon the Vermilion Bird \u2014 carpet-bombs the targeted area in fireballs.", 0.14, 600)
        .active(5, "Solar Flare Soul Burn", "A piercing solar beam \u2014 burns the target and drains their very qi.", 0.16, 500)
        .active(6, "Spatial Combustion Burst", "Detonate the air itself at the targeted point \u2014 armor means nothing.", 0.19, 500)
        .active(7, "Caldera Heart Synthesis", "Forge a caldera heart \u2014 flame cannot harm you, and your strikes carry its heat.", 0.12, 700)
        .active(8, "Absolute Zero Ash", "Smother the field in dead ash \u2014 enemy regeneration is extinguished entirely.", 0.3, 1200)
        .build());

    /**
     * Its tier-7 active is described as passive and is registered with qiCostFraction 0.0 and
     * cooldownTicks 0. The other passive entries in this class use the same pairing.
     */
    public static final Definition CRIMSON_ASURA_ECLIPSE = register(path("crimson_asura_eclipse")
        .name("Crimson Asura Eclipse (\u8d64\u4fee\u7f57\u8680)")
        .description("Berserker fire that trades blood for power. The Fire path of glorious self-destruction.")
        .rootGate(CultivationRoots.Element.FIRE.ordinal(), 30)
        .attackPerLayer(0.06, 0.11, 0.16, 0.22, 0.28, 0.34, 0.41, 0.48, 0.56)
        .maxHpPerLayer(0.4, 0.6, 1.0, 1.4000000000000001, 1.7999999999999998, 2.2, 2.6, 3.2, 4.0)
        .active(1, "Asura Blood Ignite", "Burn one heart of your own blood for Strength II \u2014 15 seconds of fury.", 0.04, 200)
        .active(2, "Crimson Charge", "Explode forward in a straight line \u2014 foes in your wake are flung and set ablaze.", 0.07, 240)
        .active(3, "Eclipse Berserk State", "Embrace the eclipse \u2014 the emptier your health bar, the harder you strike.", 0.1, 400)
        .active(4, "Asura Hellfire Armaments", "Wreathe your weapon in hellfire \u2014 for 10s your strikes ignore armor entirely.", 0.14, 500)
        .active(5, "Blood-Boil Overdrive", "Haste V and Speed III \u2014 but your blood boils away half a heart per second.", 0.16, 600)
        .active(6, "Crimson Rupture Slash", "A sweeping wave \u2014 every burning enemy detonates, searing those beside them.", 0.19, 500)
        .active(7, "Heart of the Dying Star", "Passive. At death's door you erupt \u2014 a massive blast clears foes and restores 5 hearts.", 0.0, 0)
        .active(8, "Asura World-Melter Execution", "A devastating execution strike \u2014 not even a Totem of Undying will hold.", 0.3, 1600)
        .build());

    /**
     * Pairs attack with sense radius; its flight, HP, armor, knockback, qi and xp tables are
     * padded to all zeros.
     */
    public static final Definition PHLOGISTON_PHANTOM_WALK = register(path("phlogiston_phantom_walk")
        .name("Phlogiston Phantom Walk (\u71c3\u7d20\u5e7b\u5f71\u6b65)")
        .description("Stealth and explosive decoys \u2014 fire that is never where you think it is.")
        .rootGate(CultivationRoots.Element.FIRE.ordinal(), 30)
        .attackPerLayer(0.03, 0.06, 0.09, 0.13, 0.17, 0.21, 0.25, 0.3, 0.36)
        .sensePerLayer(0.04, 0.08, 0.12, 0.17, 0.22, 0.28, 0.34, 0.41, 0.48)
        .active(1, "Ember Illusion", "Leave a smoking ember decoy behind and fade from sight for 3 seconds.", 0.05, 160)
        .active(2, "Ash Step Blink", "Blink 8 blocks forward \u2014 a cloud of blinding smoke erupts where you stood.", 0.07, 200)
        .active(3, "Mirror Flame Array", "Conjure flame clones \u2014 duplicate fire charges streak toward your target.", 0.1, 300)
        .active(4, "Phantom Pyre Detonation", "Swap places with your phantom \u2014 your old position erupts in a charged blast.", 0.14, 500)
        .active(5, "Cinder Shroud", "Cinder stealth that armor cannot break \u2014 your next strike from hiding burns deep.", 0.16, 600)
        .active(6, "Mirage Displacement", "Thermal mirage \u2014 nearby enemies stagger, blinded and stumbling, for 5 seconds.", 0.19, 500)
        .active(7, "Flicker-Core Fusion", "Become flicker and flame \u2014 for 30s blows pass through you far more often.", 0.12, 700)
        .active(8, "Infinite Phantom Purgatory", "Flood the field with hunting flame phantoms that detonate on contact.", 0.3, 1400)
        .build());

    /**
     * First Water path. It has no attack table, so attackDamageAt and attackDamageMax both give 0.
     */
    public static final Definition MYRIAD_OCEAN_SUTRA = register(path("myriad_ocean_sutra")
        .name("Myriad Ocean Sutra (\u4e07\u6d77\u771f\u7ecf)")
        .description("Slowing tides, vortexes, and the crushing patience of the deep.")
        .rootGate(CultivationRoots.Element.WATER.ordinal(), 30)
        .qiCapPerLayer(0.04, 0.08, 0.12, 0.17, 0.22, 0.28, 0.34, 0.41, 0.48)
        .sensePerLayer(0.03, 0.06, 0.09, 0.13, 0.17, 0.21, 0.25, 0.3, 0.36)
        .active(1, "Ripple Current Strike", "A water-whip lash \u2014 slows the target and crushes the breath from their lungs.", 0.05, 100)
        .active(2, "Mist Phase Shifter", "Disperse into vapor \u2014 1.5 seconds in which no physical blow can find you.", 0.07, 300)
        .active(3, "Myriad Ocean Vortex", "Open a vortex that drags every nearby enemy toward its center.", 0.1, 400)
        .active(4, "Sovereign Leviathan Awaken", "A tidal surge locks every foe it touches in 4 seconds of frozen stasis.", 0.14, 600)
        .active(5, "Photic Mirror Reflection", "Raise a liquid mirror \u2014 incoming projectiles are shattered before they land.", 0.16, 500)
        .active(6, "Abyssal Warp Tide", "Fire a bubble rift \u2014 strike an entity and you trade places with it.", 0.19, 500)
        .active(7, "Confluence Equilibrium", "Balance flesh and spirit \u2014 health and qi flow together until both run full.", 0.15, 900)
        .active(8, "Stagnant Sea Isolation", "Drown the field in dead water \u2014 enemies are silenced, slowed, and powerless.", 0.3, 1200)
        .build());

    /**
     * Its tier-7 Cryo-Core entry is another zero-cost, zero-cooldown passive, stored at active
     * index 6.
     */
    public static final Definition FROST_BITE_GLACIAL_HEART = register(path("frost_bite_glacial_heart")
        .name("Frost-Bite Glacial Heart (\u566c\u5bd2\u51b0\u5fc3)")
        .description("Freezing bolts, ice shields, and the long silence of winter.")
        .rootGate(CultivationRoots.Element.WATER.ordinal(), 30)
        .armorPerLayer(0.4, 0.8, 1.4000000000000001, 2.0, 2.6, 3.2, 4.0, 4.8, 5.8)
        .qiCapPerLayer(0.03, 0.05, 0.08, 0.11, 0.14, 0.18, 0.22, 0.26, 0.31)
        .active(1, "Chilling Frost Bolt", "Hurl a packed-ice bolt \u2014 each hit deepens the target's freeze.", 0.05, 100)
        .active(2, "Glacial Shielding", "Sheathe yourself in ice \u2014 when it shatters, attackers within 3 blocks freeze.", 0.07, 300)
        .active(3, "Permafrost Ground", "Glaze the ground in blue ice \u2014 enemies slide, stumble, and lose their footing.", 0.1, 400)
        .active(4, "Absolute Zero Coffin", "Entomb an enemy in solid ice \u2014 5 seconds without movement or art.", 0.14, 600)
        .active(5, "Ice Sculpture Decoy", "Leave a perfect ice replica \u2014 it bursts into razor icicles when struck.", 0.16, 500)
        .active(6, "Shatter-Point Cascade", "Detonate every freeze on the field \u2014 damage mounts with each frozen stack.", 0.19, 500)
        .active(7, "Cryo-Core Preservation", "Passive. Fatal harm entombs you in ice instead \u2014 unharmed while 5 hearts mend.", 0.0, 0)
        .active(8, "Age of Eternal Winter", "Call the eternal winter \u2014 an unending blizzard gnaws every unprotected foe.", 0.3, 1400)
        .build());

    /**
     * The only definition here that sets a flight-speed table; for every other definition
     * flightSpeedAt and flightSpeedMax return 0.
     */
    public static final Definition HEAVENLY_VAPOR_MIRAGE = register(path("heavenly_vapor_mirage")
        .name("Heavenly Vapor Mirage (\u5929\u96fe\u8703\u697c)")
        .description("Mist zones, evasion, and concealment \u2014 the water that cannot be grasped.")
        .rootGate(CultivationRoots.Element.WATER.ordinal(), 30)
        .sensePerLayer(0.05, 0.1, 0.15, 0.21, 0.27, 0.34, 0.41, 0.49, 0.58)
        .flightPerLayer(0.03, 0.06, 0.1, 0.14, 0.19, 0.24, 0.3, 0.37, 0.45)
        .active(1, "Vapor Mist Shroud", "Exhale a thick steam bank \u2014 mobs lose your trail inside the mist.", 0.05, 160)
        .active(2, "Torrential Evade", "A 6-block backstep that washes every slowing curse from your body.", 0.06, 160)
        .active(3, "Cloud-Walking Steps", "Tread the clouds \u2014 brief levitation and swift steps across any gap.", 0.1, 360)
        .active(4, "Acid Rain Deluge", "A corrosive downpour \u2014 enemy armor sloughs away with every second inside.", 0.14, 600)
        .active(5, "Mirage Ward", "A warding haze \u2014 you and nearby allies become maddeningly hard to strike.", 0.16, 600)
        .active(6, "Atmospheric Vaporization", "Boil away every hazard around you \u2014 fire, webs, and lingering clouds vanish.", 0.15, 400)
        .active(7, "Fluid Motion Reflex", "Move as water for 30s \u2014 swift, slippery, your qi welling back with each step.", 0.12, 700)
        .active(8, "Ocean's Great Concealment", "Your whole party fades \u2014 true invisibility and Speed IV that combat cannot break.", 0.3, 1400)
        .build());

    /**
     * First Earth path. Its passive sits at tier 5 rather than tier 7, so active index 4 holds the
     * zero-cost, zero-cooldown entry.
     */
    public static final Definition MOUNTAIN_AEGIS = register(path("mountain_aegis")
        .name("Mountain Aegis (\u5c71\u5cb3\u795e\u76fe)")
        .description("Knockback, defense, and the patience of stone. The Earth path of the immovable.")
        .rootGate(CultivationRoots.Element.EARTH.ordinal(), 30)
        .armorPerLayer(0.6, 1.2, 2.0, 2.8000000000000003, 3.5999999999999996, 4.6000000000000005,
                       5.6000000000000005, 6.800000000000001, 8.0)
        .knockbackPerLayer(0.05, 0.1, 0.15, 0.21, 0.27, 0.33, 0.4, 0.47, 0.55)
        .active(1, "Stone Spike Thrust", "A stone spike erupts beneath your target, hurling them into the air.", 0.05, 120)
        .active(2, "Seismic Tremor Leap", "A crushing slam \u2014 the shockwave flattens every grounded foe around you.", 0.07, 240)
        .active(3, "Immortal Citadel Fortress", "Root yourself as a citadel \u2014 vast damage reduction, immune to all knockback.", 0.1, 400)
        .active(4, "Earthen Titan Armor", "Encase yourself in a titan's stone shell \u2014 a second health bar of earth.", 0.14, 600)
        .active(5, "Leyline Soul Anchor", "Passive. Bind your soul to the leyline \u2014 fatal harm leaves you standing at 1 HP.", 0.0, 0)
        .active(6, "Tectonic Void Fracture", "Split the earth into gravity wells \u2014 flying enemies are dragged to the dirt.", 0.19, 500)
        .active(7, "World-Core Gravity Well", "Amplify the world's pull \u2014 nothing within 24 blocks may keep the sky.", 0.15, 700)
        .active(8, "Cataclysmic Shell Closure", "Snap a stone dome shut over the field \u2014 those trapped inside are crushed.", 0.3, 1400)
        .build());

    /**
     * Second Earth path, scaling attack and sense radius rather than defense.
     */
    public static final Definition SANDSTORM_DESOLATION = register(path("sandstorm_desolation")
        .name("Sandstorm Desolation (\u8352\u6f20\u6c99\u66b4)")
        .description("Blindness, erosion, and burial \u2014 the desert claims all things in time.")
        .rootGate(CultivationRoots.Element.EARTH.ordinal(), 30)
        .attackPerLayer(0.04, 0.08, 0.12, 0.16, 0.21, 0.26, 0.31, 0.37, 0.43)
        .sensePerLayer(0.03, 0.06, 0.09, 0.12, 0.16, 0.2, 0.24, 0.29, 0.34)
        .active(1, "Sand Grinder", "Spit a cone of abrasive sand \u2014 enemies are scoured blind for 2 seconds.", 0.05, 120)
        .active(2, "Quicksand Trap", "The ground turns to quicksand \u2014 enemies sink and are rooted where they stand.", 0.07, 240)
        .active(3, "Blinding Dust Hazard", "Raise a swirling sandstorm aura \u2014 enemies around you fight without sight.", 0.1, 400)
        .active(4, "Desertification Wave", "A withering shockwave \u2014 enemy defenses crumble into so much sand.", 0.14, 500)
        .active(5, "Erosion Touch", "The desert rides your hands \u2014 for 20s your blows grind away gear and guard.", 0.16, 600)
        .active(6, "Sand-Warp Burial", "Drag a distant enemy beneath the dunes \u2014 buried, silenced, and entombed.", 0.19, 600)
        .active(7, "Endless Dune Regeneration", "Commune with the dunes \u2014 mighty mending, mightier still on sand and stone.", 0.12, 700)
        .active(8, "Great Sahara Suffocation", "Choke the field in a smothering sandstorm \u2014 armor offers no shelter from it.", 0.3, 1400)
        .build());

    /**
     * Third Earth path; armorMax returns the ninth armor value given here, the highest armor value
     * among these definitions.
     */
    public static final Definition DIAMOND_CORE = register(path("diamond_core")
        .name("Diamond Core (\u91d1\u521a\u7422\u5fc3)")
        .description("Armor toughness and reflection \u2014 flesh refined until it answers like crystal.")
        .rootGate(CultivationRoots.Element.EARTH.ordinal(), 30)
        .armorPerLayer(0.8, 1.6, 2.4, 3.4000000000000004, 4.4, 5.4, 6.6000000000000005, 7.800000000000001,
                       9.200000000000001)
        .maxHpPerLayer(0.4, 0.8, 1.2, 1.6, 2.2, 2.8000000000000003, 3.4000000000000004, 4.0, 4.8)
        .active(1, "Quartz Skin", "Harden your skin to quartz \u2014 armored even with nothing on your back.", 0.04, 200)
        .active(2, "Kinetic Deflection", "Brace and store the next blow \u2014 half its force returns to the sender.", 0.07, 240)
        .active(3, "Diamond Bastion", "Raise a bastion of crystal shards that no projectile may cross.", 0.1, 400)
        .active(4, "Crystallization Curse", "Jagged crystal creeps over the target \u2014 their arms slow and dull.", 0.14, 500)
        .active(5, "Adamant Resonance", "Resonate with your own defenses \u2014 your armor's weight becomes striking power.", 0.16, 600)
        .active(6, "Spatial Wall Hardening", "Harden the very air \u2014 no blink, warp, or phase crosses this ground.", 0.19, 600)
        .active(7, "Iron Mountain Resolve", "The mountain does not move \u2014 towering knockback immunity and resolve.", 0.12, 700)
        .active(8, "Unbreakable Vault Seal", "Seal yourself in an unbreakable crystal vault \u2014 nothing reaches you inside.", 0.3, 1600)
        .build());

    /**
     * First Metal path, scaling attack and sense radius.
     */
    public static final Definition GILDED_EDGE_SCRIPTURE = register(path("gilded_edge_scripture")
        .name("Gilded Edge Scripture (\u938f\u91d1\u950b\u5178)")
        .description("Piercing needles and flying blade arrays. The Metal path of the myriad swords.")
        .rootGate(CultivationRoots.Element.METAL.ordinal(), 30)
        .attackPerLayer(0.05, 0.1, 0.15, 0.2, 0.26, 0.32, 0.38, 0.45, 0.52)
        .sensePerLayer(0.02, 0.04, 0.06, 0.09, 0.12, 0.15, 0.18, 0.22, 0.26)
        .active(1, "Gilded Needle Pierce", "Loose a gilded needle of perfect precision \u2014 armor counts for far less.", 0.05, 100)
        .active(2, "Magnetic Blade Orbit", "Four orbiting blades shred every arrow and bolt that nears you.", 0.07, 300)
        .active(3, "Asura Weapon Tempest", "An array of flying swords hunts down the hostiles nearest to you.", 0.1, 400)
        .active(4, "White Tiger Shatter", "A vertical slam of true damage \u2014 shields splinter, armor means nothing.", 0.14, 500)
        .active(5, "Astral Quicksilver Form", "Become astral metal \u2014 slip through foes and blows alike, untouched.", 0.16, 600)
        .active(6, "Dimensional Razor Edge", "A slash through space itself \u2014 a line of ruin that blocks cannot stop.", 0.19, 500)
        .active(7, "Perfect Alloy Integration", "Refine your defenses into perfect alloy \u2014 far harder against art and element.", 0.12, 700)
        .active(8, "Infinite Blade Cage", "Cage the arena in giant blades \u2014 whatever crosses the boundary is shredded.", 0.3, 1400)
        .build());

    /**
     * Second Metal path; its tier-7 active has a nonzero cost and cooldown, unlike the passives
     * registered above.
     */
    public static final Definition MERCURY_QUICKSILVER_FLOW = register(path("mercury_quicksilver_flow")
        .name("Mercury Quicksilver Flow (\u6c34\u94f6\u6d41\u8f6c)")
        .description("Fluidity and armor-melting toxicity \u2014 metal that flows where it pleases.")
        .rootGate(CultivationRoots.Element.METAL.ordinal(), 30)
        .attackPerLayer(0.04, 0.08, 0.12, 0.16, 0.2, 0.25, 0.3, 0.36, 0.42)
        .qiCapPerLayer(0.03, 0.05, 0.08, 0.11, 0.14, 0.18, 0.22, 0.26, 0.31)
        .active(1, "Mercury Splash", "Hurl a glob of liquid metal \u2014 the target's limbs grow heavy and slow.", 0.05, 120)
        .active(2, "Amorphous Shift", "Liquefy for a heartbeat \u2014 slip free of every snare, bar, and grasp.", 0.07, 240)
        .active(3, "Silver Mire Puddle", "Coat the ground in quicksilver \u2014 enemies mired in it cannot jump or fly.", 0.1, 400)
        .active(4, "Quicksilver Doppelg\u00e4nger", "A liquid-metal clone strikes where its target is weakest.", 0.14, 500)
        .active(5, "Heavy Metal Toxicity", "Contaminate the target's blood \u2014 potions and apples nearly fail them.", 0.16, 500)
        .active(6, "Liquid Phase Breach", "Dash clean through an enemy \u2014 the mercury left inside detonates after 3s.", 0.19, 500)
        .active(7, "Adaptive Fluidity Armor", "Armor that flows to meet the blow \u2014 for 30s your guard answers every threat.", 0.12, 700)
        .active(8, "Mercury Sea Drowning", "Flood the field with heavy quicksilver \u2014 enemies drown standing up.", 0.3, 1400)
        .build());

    /**
     * Last CORE path registered, so it is the last path returned by all() before the two
     * auxiliaries.
     */
    public static final Definition HEAVENLY_BELL_RESONANCE = register(path("heavenly_bell_resonance")
        .name("Heavenly Bell Resonance (\u5929\u949f\u68b5\u97f3)")
        .description("Sonic waves, stuns, and disarming peals \u2014 the metal that is heard, not seen.")
        .rootGate(CultivationRoots.Element.METAL.ordinal(), 30)
        .knockbackPerLayer(0.04, 0.08, 0.12, 0.17, 0.22, 0.28, 0.34, 0.41, 0.48)
        .qiCapPerLayer(0.03, 0.06, 0.09, 0.13, 0.17, 0.21, 0.26, 0.31, 0.37)
        .active(1, "Sonic Ring Blast", "Strike the unseen gong \u2014 a sonic ring stuns those before you.", 0.05, 140)
        .active(2, "Echoing Shield", "A golden bell encloses you \u2014 each blow against it answers with a blast.", 0.07, 300)
        .active(3, "Resonance Frequencies", "Set enemy iron ringing \u2014 armored foes shake apart from within.", 0.1, 400)
        .active(4, "Grand Golden Bell Descent", "Drop the Grand Bell from the sky \u2014 trapping a foe or sheltering a friend.", 0.14, 600)
        .active(5, "Shattering Decibel Wave", "A piercing metallic ring \u2014 every enemy channel and charge is broken.", 0.16, 400)
        .active(6, "Spatial Echo Fracture", "Crack the local coordinates \u2014 explosive spatial ripples tear at every foe.", 0.19, 500)
        .active(7, "Reverberating Vitality", "A soothing under-hum \u2014 for 30s, blows against you mend your nearby allies.", 0.12, 700)
        .active(8, "Cataclysmic Doomsday Toll", "Sound the final toll \u2014 a dimension-wide peal that stuns every hostile thing.", 0.3, 1600)
        .build());

    // ── Auxiliaries ─────────────────────────────────────────────────────────

    /** Great Development Scripture — Auxiliary, no root gate; scales divine sense and qi cap. */
    public static final Definition GREAT_DEVELOPMENT_SCRIPTURE = register(new Builder("great_development_scripture")
        .name("Great Development Scripture (\u5927\u884d\u795e\u8bc0)")
        .description("Focuses on Divine Sense expansion and mental multitasking. Open to any spiritual root.")
        .category(Category.AUXILIARY)
        .minRealm(CultivationRealm.VIRTUOSO, CultivationSubstage.EARLY)
        .sensePerLayer(0.15, 0.30, 0.50, 0.70, 0.95, 1.25, 1.60, 2.00, 2.50)
        .qiCapPerLayer(0.05, 0.10, 0.15, 0.20, 0.25, 0.32, 0.40, 0.48, 0.60)
        .active(3, "Divine Thread Pierce", "Fires a sense-spike that briefly stuns the target \u2014 interrupts any action for 1.5s.", 0.06, 120)
        .active(4, "Thousand-Mind Split", "Highlights every nearby mob through walls for 8s \u2014 track them anywhere.", 0.12, 240)
        .active(5, "Sovereign Soul Pressure", "Crushes the spirits of all mobs in your sense radius \u2014 Slowness II for 4s.", 0.18, 400)
        .build());

    /** Imperial Beast Command — Auxiliary skill art with no passive bonuses, only three actives. */
    public static final Definition IMPERIAL_BEAST_COMMAND = register(new Builder("imperial_beast_command")
        .name("Imperial Beast Command (\u5fa1\u517d\u672f:\u91d1\u566c\u866b)")
        .description("A pure Skill Art \u2014 no passive bonuses. Provides three utility actives by commanding gold-devouring beetles.")
        .category(Category.AUXILIARY)
        .minRealm(CultivationRealm.VIRTUOSO, CultivationSubstage.MIDDLE)
        .active(3, "Swarm Release", "Loose 15 beetles on a target \u2014 Poison I + Slowness for 8s.", 0.05, 200)
        .active(4, "Carapace Shield", "Beetles orbit you for 4s \u2014 Absorption III + Resistance I.", 0.10, 300)
        .active(5, "Devouring Storm", "Beetles strip a target's buffs and weaken them \u2014 clears all positive effects + Weakness II for 4s.", 0.15, 500)
        .build());

    /** Maximum skill slots available (T6+). */
    public static final int MAX_SKILL_SLOTS = 6;

    /**
     * Returns null for an id that was never registered. Keys are built from the fixed namespace
     * and the builder name, so lookups must use that same pair.
     */
    public static Definition get(class_2960 id) { return REGISTRY.get(id); }

    /**
     * Read-only view over the live map in declaration order; callers cannot add or remove
     * definitions through it.
     */
    public static Collection<Definition> all() { return Collections.unmodifiableCollection(REGISTRY.values()); }

    /**
     * CORE techniques that belong to the given root element. Returns an empty list
     * for a {@code null} element.
     */
    public static List<Definition> pathsForElement(CultivationRoots.Element element) {
        // Null maps to an immutable empty list, which makes randomPathForRoot return null rather
        // than fail.
        if (element == null) return List.of();
        // These lists are written out by hand rather than derived from each definition's rootGate,
        // so they must stay in step with the element each path's rootGate names. As a switch
        // expression over the enum, it must cover every constant.
        return switch (element) {
            case WOOD  -> List.of(AZURE_SWORD_ART, VERDANT_THORNS_OVERLORD, SACRED_SPIRIT_WILLOW);
            case FIRE  -> List.of(NINE_HEAVENS_MANTRA, CRIMSON_ASURA_ECLIPSE, PHLOGISTON_PHANTOM_WALK);
            case WATER -> List.of(MYRIAD_OCEAN_SUTRA, FROST_BITE_GLACIAL_HEART, HEAVENLY_VAPOR_MIRAGE);
            case EARTH -> List.of(MOUNTAIN_AEGIS, SANDSTORM_DESOLATION, DIAMOND_CORE);
            case METAL -> List.of(GILDED_EDGE_SCRIPTURE, MERCURY_QUICKSILVER_FLOW, HEAVENLY_BELL_RESONANCE);
        };
    }

    /** True if this Definition is a path technique (CORE category with a root gate). */
    public static boolean isPath(Definition def) {
        // Both conditions matter. Auxiliaries never call rootGate, so their gate stays null, and a
        // CORE definition built without a gate would be rejected too.
        return def != null && def.category == Category.CORE && def.rootGate != null;
    }

    /** Pick one CORE technique (path) that matches the element, or {@code null}. */
    public static Definition randomPathForRoot(CultivationRoots.Element element, Random rng) {
        // Reuses the element lookup, so a null element falls through the empty-list check below.
        List<Definition> paths = pathsForElement(element);
        if (paths.isEmpty()) return null;
        // nextInt(size) is uniform over 0..size-1, so each of an element's three paths is equally
        // likely; the caller supplies and seeds the Random.
        return paths.get(rng.nextInt(paths.size()));
    }

    /**
     * Category-specific slot count for the given realm's major tier.
     *
     * <p>CORE (paths): 1 base at t1 + bonus at t5, t8, t12 → 4 slots.
     * AUXILIARY (skill arts): 1 base at t2 + bonus at t4, t6, t8, t10, t12, t14 → 7 slots.</p>
     *
     * @param realm current realm
     * @param cat   the category to query
     * @return number of slots in that category
     */
    public static int categorySlots(CultivationRealm realm, Category cat) {
        // A null realm yields 0 slots for either category; a null cat would throw from the switch
        // below.
        if (realm == null) return 0;
        // Only the major tier is read, so substages and realms within one tier share the same
        // counts.
        int t = realm.getMajorTier();
        return switch (cat) {
            case CORE       -> coreSlots(t);
            case AUXILIARY  -> auxiliarySlots(t);
        };
    }

    /** CORE (paths): 1 base at t1, +1 at t5, t8, t12 → max 4 slots. */
    public static int coreSlots(int majorTier) {
        // Tiers below 1 get no core slots; tier 1 already grants the first.
        if (majorTier < 1) return 0;
        int n = 1;
        if (majorTier >= 5)  n++;
        if (majorTier >= 8)  n++;
        // Example: tier 7 passes only the tier-5 check, giving 2; tier 12 or higher passes all
        // three, giving the maximum of 4.
        if (majorTier >= 12) n++;
        return n;
    }

    /** AUXILIARY (skill arts): 1 base at t2, +1 at t4, t6, t8, t10, t12, t14 → max 7 slots. */
    public static int auxiliarySlots(int majorTier) {
        // Auxiliary slots start one tier later than core slots, so tier 1 has a path slot but no
        // skill-art slot.
        if (majorTier < 2) return 0;
        int n = 1;
        if (majorTier >= 4)  n++;
        if (majorTier >= 6)  n++;
        if (majorTier >= 8)  n++;
        if (majorTier >= 10) n++;
        if (majorTier >= 12) n++;
        // Example: tier 9 gives 1 plus the tier 4, 6 and 8 bonuses, for 4 slots; tier 14 and above
        // give 7.
        if (majorTier >= 14) n++;
        return n;
    }

    /**
     * Number of skill slots available at this realm.
     * T1→1, T2→2, T3→3, T4→4, T5→5, T6+→6 (capped).
     *
     * @param realm current realm, {@code null} → 0
     * @return slot count in \[0, {@link #MAX_SKILL_SLOTS}\]
     */
    public static int skillSlots(CultivationRealm realm) {
        if (realm == null) return 0;
        // Same major-tier reading as categorySlots, but this count ignores category.
        int t = realm.getMajorTier();
        if (t < 1) return 0;
        int n = 1;
        if (t >= 2) n++;
        if (t >= 3) n++;
        if (t >= 4) n++;
        if (t >= 5) n++;
        if (t >= 6) n++;
        // Each check adds one up to tier 6, so n is already at most 6; the min keeps the result
        // bounded by MAX_SKILL_SLOTS. Example: tier 3 gives 3, tier 9 gives 6.
        return Math.min(MAX_SKILL_SLOTS, n);
    }

    // ── Builder ─────────────────────────────────────────────────────────────────

    private static Definition register(Definition d) { REGISTRY.put(d.id, d); return d; }

    /**
     * Every CORE path starts here. The one-argument minRealm also resets the substage to NONE, so
     * a path's minProgressUnits is progressUnits(CONDENSATION_I, NONE).
     */
    private static Builder path(String name) {
        return new Builder(name).category(Category.CORE).minRealm(CultivationRealm.CONDENSATION_I);
    }

    /**
     * Not instantiable; the class offers only static members.
     */
    private Technique() {}

    // ── Definition ──────────────────────────────────────────────────────────

    public static final class Definition {
        /**
         * Built from the builder's name, not the display name, so changing a display name leaves
         * the id and map key unchanged.
         */
        public final class_2960 id;
        public final String displayName;
        public final String description;
        public final Category category;
        public final CultivationRealm minRealm;
        public final CultivationSubstage minSubstage;
        public final RootGate rootGate;

        /**
         * After pad, each table has exactly MAX_LAYER entries, which lets the *Max getters read
         * index 8 directly and lets safe index after clamping.
         */
        private final double[] xpRate;
        private final double[] qiCap;
        private final double[] senseRadius;
        private final double[] flightSpeed;
        private final double[] maxHp;
        private final double[] armor;
        private final double[] attackDamage;
        private final double[] knockbackResist;

        /** Active skills in registration order. */
        public final ActiveSpec[] actives;

        /**
         * Only Builder.build calls this. The stat tables and actives are copied into new arrays
         * here, so later changes to the builder do not reach a built definition.
         */
        private Definition(Builder b) {
            // The namespace is the same for every definition, so two builders with the same name
            // produce equal ids. register would then replace the earlier map entry while both
            // static fields remain.
            id = class_2960.method_60655("journey-to-immortality", b.name);
            displayName = b.displayName;
            description = b.description;
            category = b.category;
            minRealm    = b.minRealm;
            minSubstage = b.minSubstage;
            rootGate    = b.rootGate;

            // pad returns a fresh array, so the varargs arrays handed to the builder are not
            // shared with the definition.
            xpRate        = pad(b.xpRate);
            qiCap         = pad(b.qiCap);
            senseRadius   = pad(b.senseRadius);
            flightSpeed   = pad(b.flightSpeed);
            maxHp         = pad(b.maxHp);
            armor         = pad(b.armor);
            attackDamage  = pad(b.attackDamage);
            knockbackResist = pad(b.knockbackResist);

            // Keeps call order, so activeAt(0) is the first active() call: "Azure Leaf Slash" for
            // AZURE_SWORD_ART, or "Divine Thread Pierce" for GREAT_DEVELOPMENT_SCRIPTURE.
            actives = b.actives.toArray(new ActiveSpec[0]);
        }

        /** The minimum progression-unit needed to study this technique. Computed from {@link #minRealm} + {@link #minSubstage}. */
        public int minProgressUnits() { return progressUnits(minRealm, minSubstage); }

        /**
         * Layers are 1-based: xpRateAt(1) reads the first value passed to xpRatePerLayer, and
         * out-of-range layers clamp as safe does.
         */
        public double xpRateAt(int layer)       { return safe(xpRate,       layer); }
        public double qiCapAt(int layer)        { return safe(qiCap,        layer); }
        public double senseRadiusAt(int layer)  { return safe(senseRadius,  layer); }
        public double flightSpeedAt(int layer)  { return safe(flightSpeed,  layer); }
        public double maxHpAt(int layer)        { return safe(maxHp,        layer); }
        public double armorAt(int layer)        { return safe(armor,        layer); }
        public double attackDamageAt(int layer) { return safe(attackDamage, layer); }
        public double knockbackAt(int layer)    { return safe(knockbackResist, layer); }

        /**
         * Index 8 is the ninth layer, the same value the At methods return for any layer of 9 or
         * more.
         */
        public double xpRateMax()        { return xpRate[8]; }
        public double qiCapMax()         { return qiCap[8]; }
        public double senseRadiusMax()   { return senseRadius[8]; }
        public double flightSpeedMax()   { return flightSpeed[8]; }
        public double maxHpMax()         { return maxHp[8]; }
        public double armorMax()         { return armor[8]; }
        public double attackDamageMax()  { return attackDamage[8]; }
        public double knockbackMax()     { return knockbackResist[8]; }

        /** Skill-slot lookup. {@code null} if the index is out of range. */
        public ActiveSpec activeAt(int index) {
            // The index is 0-based and independent of unlockTier; this lookup does not check
            // whether the tier has been reached.
            return index >= 0 && index < actives.length ? actives[index] : null;
        }

        /** Clamps the layer into 1..MAX_LAYER before indexing. */
        private static double safe(double[] arr, int layer) {
            // Example: layer 0 or -3 reads index 0, layer 9 reads index 8, and layer 15 also reads
            // index 8. So AZURE_SWORD_ART.attackDamageAt(15) returns 0.42.
            int idx = Math.max(1, Math.min(MAX_LAYER, layer)) - 1;
            return arr[idx];
        }

        /** Copies up to MAX_LAYER values; missing layers stay 0. */
        private static double[] pad(double[] in) {
            // New double arrays start at 0.0, which is the value every layer not copied below
            // keeps.
            double[] out = new double[MAX_LAYER];
            // A null input (stat never set) leaves all nine layers at zero. A longer input is
            // truncated to nine, and a shorter one leaves the trailing layers at 0.
            if (in != null) System.arraycopy(in, 0, out, 0, Math.min(in.length, MAX_LAYER));
            return out;
        }
    }

    /** Fluent builder for {@link Definition}. */
    private static final class Builder {
        /**
         * name becomes the id path and never changes; displayName starts equal to it until
         * name(String) overrides it, and description defaults to an empty string.
         */
        final String name;        String displayName;     String description = "";
        /**
         * Defaults to CORE, so each auxiliary constant calls category(AUXILIARY) explicitly to be
         * counted under the auxiliary slot rules.
         */
        Category category   = Category.CORE;
        /**
         * Matches what path() sets, so a builder that never calls minRealm requires CONDENSATION_I
         * with substage NONE.
         */
        CultivationRealm minRealm    = CultivationRealm.CONDENSATION_I;
        CultivationSubstage minSubstage = CultivationSubstage.NONE;
        /**
         * Stays null unless rootGate is called; isPath treats a null gate as not a path.
         */
        RootGate rootGate;

        /**
         * Each holds the caller's varargs array until build pads it; unset ones stay null and
         * become all-zero tables.
         */
        double[] xpRate, qiCap, senseRadius, flightSpeed,
                 maxHp, armor, attackDamage, knockbackResist;

        /**
         * Filled in call order, which becomes each active's slot index in the built definition.
         */
        final List<ActiveSpec> actives = new ArrayList<>();

        Builder(String name) { this.name = name; this.displayName = name; }

        Builder name(String s)         { this.displayName = s; return this; }
        Builder description(String s)  { this.description = s; return this; }
        Builder category(Category c)   { this.category = c; return this; }
        /**
         * Resets the substage to NONE, so calling this after the two-argument form discards the
         * substage set there.
         */
        Builder minRealm(CultivationRealm r) { this.minRealm = r; this.minSubstage = CultivationSubstage.NONE; return this; }
        Builder minRealm(CultivationRealm r, CultivationSubstage s) { this.minRealm = r; this.minSubstage = s; return this; }
        /**
         * rootIdx is passed as an element's enum ordinal by the path constants; min is the
         * required strength, 30 for every path here.
         */
        Builder rootGate(int rootIdx, int min) { this.rootGate = new RootGate(rootIdx, min); return this; }

        /**
         * Calling a setter twice for the same stat replaces the earlier array rather than merging
         * it.
         */
        Builder xpRatePerLayer(double... v)      { this.xpRate = v; return this; }
        Builder qiCapPerLayer(double... v)       { this.qiCap = v; return this; }
        Builder sensePerLayer(double... v)       { this.senseRadius = v; return this; }
        Builder flightPerLayer(double... v)      { this.flightSpeed = v; return this; }
        Builder maxHpPerLayer(double... v)       { this.maxHp = v; return this; }
        Builder armorPerLayer(double... v)       { this.armor = v; return this; }
        Builder attackPerLayer(double... v)      { this.attackDamage = v; return this; }
        Builder knockbackPerLayer(double... v)   { this.knockbackResist = v; return this; }

        /**
         * unlockTier is stored as given and not checked against the slot index or the tier range;
         * passives pass 0.0 cost and 0 cooldown.
         */
        Builder active(int unlockTier, String displayName, String description, double qiCostFraction, int cooldownTicks) {
            this.actives.add(new ActiveSpec(unlockTier, displayName, description, qiCostFraction, cooldownTicks));
            return this;
        }

        /**
         * Each call creates a new Definition; only register adds it to REGISTRY, so building alone
         * leaves the registry unchanged.
         */
        Definition build() { return new Definition(this); }
    }
}
