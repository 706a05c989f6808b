/*
 * Registers seven key bindings under one category and hooks two client tick handlers that turn key
 * input into skill-slot firing, screens and network payloads. The START handler maps the first
 * hotbar number keys to technique skill slots, but only while the flight modifier is held. The END
 * handler drains presses, detects held-state changes against the previous tick and sends one
 * payload per change, then ticks the void traversal, quickwarp and flight speed controllers. All
 * state lives in static fields that only these handlers read and write, so register must run once
 * before any tick uses the bindings.
 */
package peltavex.immortality.client;

import peltavex.immortality.client.technique.TechniqueScreen;
import peltavex.immortality.client.technique.TechniqueSkillHud;
import peltavex.immortality.client.weapon.SwordArrayClientState;
import peltavex.immortality.network.FlyingSwordControlPayload;
import peltavex.immortality.network.ParryPayload;
import peltavex.immortality.network.ReleaseQiPayload;
import peltavex.immortality.network.SwordArrayFirePayload;
import peltavex.immortality.network.SwordHeavyPayload;
import peltavex.immortality.network.SwordQiSwingPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1829;
import net.minecraft.class_239;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

/**
 * 仙途道心录 — 客户端键位注册与每 tick 的键位处理。
 */
@Environment(EnvType.CLIENT)
public final class CultivationKeybinds {

    /**
     * Passed as the category argument of every binding created in register.
     */
    private static final String CATEGORY = "key.categories.journey_to_immortality";
    private static final String KEY_HUB = "key.journey_to_immortality.hub";
    private static final String KEY_RADIAL = "key.journey_to_immortality.radial";
    private static final String KEY_RELEASE_QI = "key.journey_to_immortality.release_qi";
    private static final String KEY_FLYING_SWORD = "key.journey_to_immortality.flying_sword";
    private static final String KEY_TARGET = "key.journey_to_immortality.target";
    private static final String KEY_PARRY = "key.journey_to_immortality.parry";
    private static final String KEY_VOID_STEP = "key.journey_to_immortality.void_step";

    /**
     * Null until register assigns them; the tick handlers dereference these without checks, so the
     * handlers are registered only after all seven are set.
     */
    private static class_304 hubKey;
    private static class_304 radialKey;
    private static class_304 releaseQiKey;
    private static class_304 flyingSwordKey;
    private static class_304 targetKey;
    private static class_304 parryKey;
    private static class_304 voidStepKey;
    /**
     * True from the tick that opened RadialScreen until the tick the hold ends, so the screen is
     * opened once per hold rather than every tick.
     */
    private static boolean radialOpen = false;
    /**
     * Last value sent in ReleaseQiPayload; a payload goes out only when the held state differs
     * from it.
     */
    private static boolean qiPressureActive = false;
    // 主手剑长按蓄力:攻键按住 → 蓄力, 松开时按蓄力程度发重击
    private static final int FULL_CHARGE_TICKS = 24;
    /**
     * Previous-tick values used for edge detection on the attack key and on flight.
     */
    private static boolean attackWasDown = false;
    private static boolean wasFlying = false;
    /**
     * charging becomes true on the first tick of a valid hold; chargeTicks then counts the ticks
     * held after that one.
     */
    private static boolean charging = false;
    private static int chargeTicks = 0;

    private CultivationKeybinds() {
    }

    /** 注册键位与客户端 tick 事件。 */
    public static void register() {
        // G = 仙途枢纽
        hubKey = KeyBindingHelper.registerKeyBinding(new class_304(
                KEY_HUB, class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, CATEGORY));
        // X = 技能轮盘
        radialKey = KeyBindingHelper.registerKeyBinding(new class_304(
                KEY_RADIAL, class_3675.class_307.field_1668, GLFW.GLFW_KEY_X, CATEGORY));
        // B = 气沉丹田
        releaseQiKey = KeyBindingHelper.registerKeyBinding(new class_304(
                KEY_RELEASE_QI, class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, CATEGORY));
        // C = 飞剑 (Alt+C / Shift+C 发送不同动作)
        flyingSwordKey = KeyBindingHelper.registerKeyBinding(new class_304(
                KEY_FLYING_SWORD, class_3675.class_307.field_1668, GLFW.GLFW_KEY_C, CATEGORY));
        // Y = 目标 (潜行+Y 发送另一动作)
        targetKey = KeyBindingHelper.registerKeyBinding(new class_304(
                KEY_TARGET, class_3675.class_307.field_1668, GLFW.GLFW_KEY_Y, CATEGORY));
        // F = 招架
        parryKey = KeyBindingHelper.registerKeyBinding(new class_304(
                KEY_PARRY, class_3675.class_307.field_1668, GLFW.GLFW_KEY_F, CATEGORY));
        // V = 虚空穿梭
        voidStepKey = KeyBindingHelper.registerKeyBinding(new class_304(
                KEY_VOID_STEP, class_3675.class_307.field_1668, GLFW.GLFW_KEY_V, CATEGORY));

        // 快捷栏数字键触发技能栏 (最多 6 格)。
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // 仅当没有界面打开时拦截数字键
            if (!(client.field_1755 == null)) return;
            // 须按住修饰键才触发技能: 裸按数字键保持原版快捷栏行为
            if (!FlightSpeedController.isModifierHeld(client)) return;
            // Caps at six slots, fewer if skillSlotCount is smaller; a count of zero or less skips
            // the loop entirely.
            int maxSlots = Math.min(6, TechniqueScreen.ClientState.INSTANCE.skillSlotCount);
            for (int i = 0; i < maxSlots; i++) {
                boolean pressed = false;
                // Loops until method_1436 returns false, so several queued presses in one tick
                // collapse into a single fireSlot call.
                while (client.field_1690.field_1852[i].method_1436()) { pressed = true; }
                if (pressed) TechniqueSkillHud.fireSlot(i);
            }
        });

        // Runs every END tick in the order shown; the three controller ticks at the end always
        // run, whatever the key state.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (hubKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new CultivationHubScreen());
                }
            }
            // C 飞剑: 按键即发, 由服务端处理。Alt+C 与 Shift+C 各发不同动作。
            while (flyingSwordKey.method_1436()) {
                // The window handle is fetched per press so the modifier state is read at the
                // moment the press is handled.
                long win = client.method_22683().method_4490();
                boolean alt = class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_ALT)
                        || class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_ALT);
                boolean shift = class_3675.method_15987(win, GLFW.GLFW_KEY_LEFT_SHIFT)
                        || class_3675.method_15987(win, GLFW.GLFW_KEY_RIGHT_SHIFT);
                // Alt wins over Shift: Alt+Shift+C sends 1, Shift+C sends 5, plain C sends 0.
                int action = alt ? 1
                        : (shift ? 5 : 0);
                ClientPlayNetworking.send(new FlyingSwordControlPayload(action));
            }
            // Y 目标: 潜行与否发送不同动作
            while (targetKey.method_1436()) {
                // A null field_1724 counts as not sneaking, so the press then sends 3.
                boolean sneaking = client.field_1724 != null && client.field_1724.method_5715();
                ClientPlayNetworking.send(new FlyingSwordControlPayload(
                        sneaking ? 4
                                 : 3));
            }
            // F 招架: 无界面打开时发包
            while (parryKey.method_1436()) {
                // Presses are drained even when field_1755 is non-null, so they are dropped rather
                // than kept for later.
                if (client.field_1755 == null) {
                    ClientPlayNetworking.send(new ParryPayload(true));
                }
            }
            // 开始飞行时主手持剑 → 发飞剑指令
            boolean flying = client.field_1724 != null && client.field_1724.method_31549().field_7479;
            // Fires only on the tick flying changes from false to true, and only with a class_1829
            // held in method_6047.
            if (flying && !wasFlying && client.field_1755 == null
                    && client.field_1724 != null && client.field_1724.method_6047().method_7909()
                            instanceof class_1829) {
                ClientPlayNetworking.send(new FlyingSwordControlPayload(
                        2));
            }
            // Updated whether or not a payload went out, so staying airborne sends nothing more.
            wasFlying = flying;
            // 剑阵激活时: 攻键按下/松开即发包; 否则对空持剑长按蓄力, 松开时按蓄力程度发重击.
            boolean attackDown = client.field_1755 == null
                    && client.field_1690.field_1886.method_1434();
            // Sends true on press and false on release; charging is cleared so that leaving this
            // state mid-hold cannot release a heavy strike.
            if (SwordArrayClientState.isActive()) {
                if (attackDown != attackWasDown) {
                    ClientPlayNetworking.send(
                            new SwordArrayFirePayload(attackDown));
                }
                charging = false;
            } else {
                boolean isSword = client.field_1724 != null && client.field_1724.method_6047().method_7909()
                        instanceof class_1829;
                // A null field_1765 counts as aiming at nothing, the same as type field_1333.
                boolean air = client.field_1765 == null
                        || client.field_1765.method_17783() == class_239.class_240.field_1333;
                // 只在准心未指向任何目标时蓄力
                boolean canCharge = isSword && air && client.field_1724 != null;
                // After n ticks of holding, chargeTicks is n - 1, capped at 24.
                if (canCharge && attackDown) {
                    if (!charging) {
                        charging = true;
                        chargeTicks = 0;
                    } else if (chargeTicks < FULL_CHARGE_TICKS) {
                        chargeTicks++;
                    }
                } else if (charging) {
                    // If the hold stops being valid while the key is still down (target in view,
                    // sword swapped), charging ends without any payload.
                    if (!attackDown && canCharge) {
                        // Holding 10 ticks gives chargeTicks 9, level 0.375, so both a heavy
                        // payload and a light qi swing are sent; only chargeTicks 23 or 24 reaches
                        // 0.95 and skips the swing.
                        float level = Math.min(1.0f, chargeTicks / (float) FULL_CHARGE_TICKS);
                        ClientPlayNetworking.send(new SwordHeavyPayload(level));
                        // A release short of a full charge is a plain swing at air: the light qi wave.
                        if (level < 0.95f) ClientPlayNetworking.send(new SwordQiSwingPayload(false));
                    }
                    // Cleared on every exit from a charge, sent or not.
                    charging = false;
                }
            }
            // Stored in both branches, so switching into the sword array mid-hold sends no
            // spurious press.
            attackWasDown = attackDown;
            // 气沉丹田：按住状态变化时发包
            boolean qiHeld = releaseQiKey.method_1434() && client.field_1755 == null;
            // Sends one payload per change, never one per tick.
            if (qiHeld != qiPressureActive) {
                qiPressureActive = qiHeld;
                ClientPlayNetworking.send(new ReleaseQiPayload(qiHeld));
            }

            // 技能轮盘：按住显示, 松开时触发所选项。
            // 键码取实际绑定键, 取不到时回退默认键; 未绑键 (UNKNOWN) 时不触发.
            long window = client.method_22683().method_4490();
            // The default key code, replaced by the bound key when getBoundKeyOf returns one.
            int radialCode = radialKey.method_1429().method_1444();
            class_3675.class_306 bound = KeyBindingHelper.getBoundKeyOf(radialKey);
            if (bound != null) radialCode = bound.method_1444();
            // Polls the window directly rather than the binding, so the release is still seen
            // while RadialScreen has input.
            boolean radialHeld = radialCode != class_3675.field_16237.method_1444()
                    && class_3675.method_15987(window, radialCode);
            // Opens only when field_1755 is null.
            if (radialHeld && !radialOpen && client.field_1755 == null) {
                client.method_1507(new TechniqueScreen.RadialScreen());
                radialOpen = true;
            } else if (!radialHeld && radialOpen) {
                // If another screen replaced the radial, nothing fires and the flag is still
                // cleared.
                if (client.field_1755 instanceof TechniqueScreen.RadialScreen radial) {
                    radial.fireSelected();
                    client.method_1507(null);
                }
                radialOpen = false;
            }

            // 虚空穿梭：按住时生效; 须绑非 UNKNOWN 键, 否则不触发.
            boolean voidHeld = false;
            // Unlike the radial key, there is no fallback to the default key; a null or
            // field_16237 binding leaves voidHeld false.
            class_3675.class_306 voidBound =
                    KeyBindingHelper.getBoundKeyOf(voidStepKey);
            if (voidBound != null
                    && voidBound.method_1444() != class_3675.field_16237.method_1444()) {
                voidHeld = class_3675.method_15987(window, voidBound.method_1444());
            }
            // Gets false whenever field_1755 is non-null, even if the key is held.
            VoidTraversalController.tick(client, voidHeld && client.field_1755 == null);
            // Ticked every END tick after all key handling.
            QuickwarpController.tick(client);
            FlightSpeedController.tick();
        });
    }
}
