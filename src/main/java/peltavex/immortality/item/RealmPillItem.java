package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * Base class for realm-attached pills. Each pill is parameterised by the
 * major realm whose progress it touches; the realm-restriction rules
 * (refusal on too-high realm, refusal on too-low realm depending on family)
 * live in the concrete subclasses.
 *
 * <p>Realm pills apply instantly on right-click instead of being eaten over
 * time; a refused pill is not consumed.
 */
public abstract class RealmPillItem extends PillItem {

    private final CultivationRealm realm;

    public RealmPillItem(class_1792.class_1793 settings, CultivationRealm realm) {
        super(settings);
        this.realm = realm;
    }

    /** The major realm this pill targets. */
    public CultivationRealm realm() { return realm; }

    /** Human-readable display name (without the quality prefix). */
    public String realmDisplayName() {
        // Every condensation realm shares one name. tooHighRealmMsg uses the same mapping, so keep
        // the two in step.
        return realm.isCondensation() ? "Qi Condensation" : realm.getDisplayName();
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // When world.field_9236 is set, the stack is returned untouched. The attempt and
        // consumption happen only on the other side.
        if (world.field_9236) return class_1271.method_22427(stack);

        if (user instanceof class_3222 sp) {
            PillQuality quality = getQuality(stack);
            CultivationData data = CultivationManager.get(sp);
            ApplyResult result = attemptApply(sp, data, quality);
            // A refused pill shows its reason in red and is returned with the stack size
            // unchanged.
            if (!result.applied) {
                sp.method_7353(class_2561.method_43470(result.message).method_27692(class_124.field_1061), true);
                return class_1271.method_22431(stack);
            }
            world.method_43128(null, sp.method_23317(), sp.method_23318(), sp.method_23321(),
                class_3417.field_20613, sp.method_5634(), 0.7F, 1.2F);
            // The stack shrinks only after attemptApply succeeds and the sound plays. Players with
            // field_7477 set keep the pill.
            if (!sp.method_31549().field_7477) {
                stack.method_7934(1);
            }
            return class_1271.method_22427(stack);
        }
        // Users that are not a class_3222 get neither the effect nor consumption.
        return class_1271.method_22430(stack);
    }

    // Disable "use on held" — realm pills should be usable immediately.
    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        // Use time is zero because the effect is already applied in method_7836.
        return 0;
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // No-op — `use` already applied the effect. Override so the base
        // PillItem's consume logic doesn't run a second time.
        return stack;
    }

    // Realm pills apply their effect through attemptApply instead.
    @Override
    protected void applyPillEffect(class_3222 player, PillQuality quality) {}

    /**
     * Attempt to apply the pill. Return one of:
     * <ul>
     *   <li>{@link ApplyResult#ok()} if applied successfully — caller will
     *       consume 1 stack item;</li>
     *   <li>{@link ApplyResult#refuse(String)} if preconditions weren't met
     *       (e.g. realm too low for a xp pill). The pill is NOT consumed.</li>
     * </ul>
     */
    protected abstract ApplyResult attemptApply(class_3222 player, CultivationData data, PillQuality quality);

    // ─── PillItem hooks (defaults) ───────────────────────────────

    @Override
    public class_2561 method_7864(class_1799 stack) {
        PillQuality q = getQuality(stack);
        return class_2561.method_43470(q.getDisplayName() + " ").method_27692(q.getColor())
            .method_10852(class_2561.method_43471(this.method_7866(stack)));
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // This replaces the PillItem tooltip entirely: there is no Potency line, and
        // appendPillTooltip is never called. Subclasses extend appendRealmPillTooltip instead.
        PillQuality quality = getQuality(stack);
        tooltip.add(class_2561.method_43470("Realm: ").method_27692(class_124.field_1080)
            .method_10852(class_2561.method_43470(realmDisplayName()).method_27692(class_124.field_1076)));
        tooltip.add(class_2561.method_43470("Quality: ").method_27692(class_124.field_1080).method_10852(quality.asText()));
        appendRealmPillTooltip(stack, quality, tooltip);
    }

    /** Subclasses contribute their realm-specific effect text. */
    protected void appendRealmPillTooltip(class_1799 stack, PillQuality quality, List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43470(describeEffect(quality)).method_27692(class_124.field_1060));
    }

    // ─── Apply result ────────────────────────────────────────────

    public static final class ApplyResult {
        /**
         * These fields are package-private so RealmPillItem can read them. message is empty on
         * ok() and is only shown on refusal.
         */
        final boolean applied;
        final String message;
        private ApplyResult(boolean applied, String msg) { this.applied = applied; this.message = msg; }
        public static ApplyResult ok() { return new ApplyResult(true, ""); }
        public static ApplyResult refuse(String msg) { return new ApplyResult(false, msg); }
    }

    /** Helper for subclasses to build their refusal message in a uniform way. */
    protected static String tooHighRealmMsg(CultivationRealm pillRealm) {
        // Used by the below-realm refusals and names the pill's realm, not the player's.
        String name = pillRealm.isCondensation() ? "Qi Condensation" : pillRealm.getDisplayName();
        return "Your foundation cannot bear a " + name + " pill yet.";
    }
}
