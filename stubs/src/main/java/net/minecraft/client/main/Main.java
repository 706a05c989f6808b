package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1703;
import net.minecraft.class_3929;
import net.minecraft.class_3730;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's game launcher: does the host's part and no more. It starts the mods that fabric.mod.json
 * names, a server with the overworld and each data-pack dimension, one player "Player" (permission level 4) with its
 * client, then reads player actions from standard input, one a line, and prints what the player is told.
 */
public class Main {
    private final PrintStream out;
    private final Path worldDir;
    private final Map<String, class_3222> players = new LinkedHashMap<>();
    private MinecraftServer server;
    private class_310 client;
    private int mouseX, mouseY;
    private class_3222 player;
    private class_3222 followed; // the player the one client follows: "Player", or the one an "as" action names
    private final Map<class_3222, Seat> seats = new HashMap<>();
    private int actedAt = -1; // the server tick the last action ran in
    private final Map<net.minecraft.class_1299<?>, net.minecraft.class_897<class_1297>> entityRenderers = new HashMap<>();
    private final Map<class_5321<class_1937>, class_2960> dimensionEffects = new HashMap<>(); // each data-pack dimension's type's effects id
    /** The overworld biomes' fog colour (the plains', 0xC0D8FF), which the mod's dimensions use too. */
    private static final class_243 OVERWORLD_FOG = new class_243(0xC0 / 255.0, 0xD8 / 255.0, 1.0);
    private boolean running = true;

    /** What a player's client keeps while the client follows another player. */
    private record Seat(class_746 player, class_437 screen, int mouseX, int mouseY) { }

    public Main(Path worldDir, PrintStream out) { this.worldDir = worldDir; this.out = out; }

    public static void main(String[] args) throws IOException {
        Path world = Path.of("run/world");
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--world")) world = Path.of(args[i + 1]);
        Main main = new Main(world, System.out);
        main.start();
        main.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads the mods, creates the server and worlds, and joins "Player". */
    public void start() throws IOException {
        Files.createDirectories(worldDir);
        FabricLoader.setConfigDir(worldDir.toAbsolutePath().getParent().resolve("config"));
        class_3222.screenOpener = (p, handler, title) -> {
            if (p == followed) client.method_1507(open(class_3929.PROVIDERS.get(handler.method_17358()), handler, title));
        };
        class_3222.messageListener = this::print;
        class_746.messageListener = text -> print(followed, text);
        JsonObject mod = json(resource("fabric.mod.json"));
        for (JsonElement mixins : mod.getAsJsonArray("mixins")) checkMixins(mixins.isJsonObject() ? mixins.getAsJsonObject().get("config").getAsString() : mixins.getAsString());
        // The seed is the same fixed value on every run, where Minecraft's server takes the
        // world's own seed.
        server = new MinecraftServer(worldDir, 0x5EEDL);
        server.addWorld(class_1937.field_25179);
        for (String id : dataFiles("dimension")) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
            server.addWorld(key);
            dimensionEffects.put(key, class_2960.method_60654(data("dimension_type", data("dimension", id).get("type").getAsString()).get("effects").getAsString()));
        }
        for (String id : dataFiles("advancement")) server.method_3851().register(class_2960.method_60654(id), criteria(id));
        client = new class_310();
        client.server = server;
        // Entrypoints run here after the server and its worlds exist, whereas Fabric Loader runs
        // them at game start, before any server.
        for (String cls : entrypoints(mod, "main")) ((ModInitializer) instantiate(cls)).onInitialize();
        for (String cls : entrypoints(mod, "client")) ((ClientModInitializer) instantiate(cls)).onInitializeClient();
        // Takes any two words, where Minecraft's /gamerule has a literal with a typed argument for
        // each rule and also reports a rule's value when given none.
        server.getDispatcher().register(class_2170.method_9247("gamerule").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("rule", StringArgumentType.word())
                        .then(class_2170.method_9244("value", StringArgumentType.word()).executes(c -> {
                            String rule = StringArgumentType.getString(c, "rule");
                            String value = StringArgumentType.getString(c, "value");
                            if (!server.method_3767().setFromString(rule, value)) throw new IllegalArgumentException("Unknown game rule: " + rule);
                            c.getSource().method_9226(() -> class_2561.method_43470("Game rule " + rule + " is now set to: " + value), true);
                            return 1;
                        }))));
        server.getDispatcher().register(class_2170.method_9247("loot").requires(s -> s.method_9259(2)) // /loot give <player> loot <table id>
                .then(class_2170.method_9247("give").then(class_2170.method_9244("targets", StringArgumentType.word())
                        .then(class_2170.method_9247("loot").then(class_2170.method_9244("loot_table", r -> { // an identifier, up to the next space
                            int start = r.getCursor();
                            while (r.canRead() && r.peek() != ' ') r.skip();
                            return class_2960.method_60654(r.getString().substring(start, r.getCursor()));
                        }).executes(c -> {
                            class_3222 target = server.method_3760().method_14566(StringArgumentType.getString(c, "targets"));
                            List<class_1799> stacks = net.minecraft.class_52.get(class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("loot_table")),
                                    c.getArgument("loot_table", class_2960.class))).roll(target.method_51469().method_8409());
                            String dropped = stacks.size() == 1 ? stacks.get(0).method_7947() + " [" + stacks.get(0).method_7964().getString() + "]" : stacks.size() + " items";
                            stacks.forEach(stack -> target.method_31548().method_7394(stack));
                            c.getSource().method_9226(() -> class_2561.method_43470("Dropped " + dropped), false);
                            return stacks.size();
                        }))))));
        // Fabric passes the server's command registry access here; this host passes null.
        CommandRegistrationCallback.EVENT.invoker().register(server.getDispatcher(), null, class_2170.class_5364.field_25419);
        join("Player", 4);
    }

    private class_3222 join(String name, int level) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3218 world = server.method_30002();
        class_3222 p = new class_3222(server, world, new GameProfile(uuid, name));
        // Players start at this fixed spot rather than at the world's spawn point as in Minecraft.
        p.method_5814(0.5, 64, 0.5);
        world.method_8649(p);
        server.method_3760().addPlayer(p);
        server.method_3760().setPermissionLevel(uuid, level);
        players.put(name, p);
        if (player == null) { // the local player's client is in game before the join event's packets reach it
            player = followed = p;
            client.field_1687 = new class_638();
            client.field_1724 = new class_746(client.field_1687, p.method_7334());
            client.field_1687.method_8649(client.field_1724);
            syncClientPlayer();
        } else client.field_1687.method_8649(new net.minecraft.class_742(client.field_1687, p.method_7334()) { }); // as the client sees others
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, ServerPlayNetworking.getSender(p), server);
        return p;
    }

    /** Reads and runs actions until the input ends or "quit". */
    public void run(BufferedReader in) throws IOException {
        String line;
        while (running && (line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                act(player, line);
            } catch (RuntimeException e) {
                out.println("[error] " + e);
            }
        }
        if (running && followed != player) follow(player); // once the input ends, the client is Player's again
    }

    /** Runs one action line as the given player. */
    public void act(class_3222 p, String line) {
        String[] w = line.split(" ");
        if (!w[0].matches("as|tick|save|quit")) actedAt = server.method_3780();
        if (p != followed && !w[0].equals("as")) follow(p);
        if (line.startsWith("/")) { command(p, line.substring(1)); return; }
        switch (w[0]) {
            case "tick" -> { int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; for (int i = 0; i < n; i++) { server.tick(); tickClient(); } }
            case "give" -> {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(w[1]));
                p.method_31548().method_7394(new class_1799(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
            }
            case "select" -> p.method_31548().field_7545 = Integer.parseInt(w[1]);
            case "use" -> use(p);
            case "useon" -> useOn(p, pos(w, 1));
            case "break" -> breakBlock(p, pos(w, 1));
            case "attack" -> attack(p, w[1]);
            case "respawn" -> respawn(p);
            case "useentity" -> useEntity(p, w[1]);
            case "spawn" -> {
                class_1297 e = class_7923.field_41177.method_10223(class_2960.method_60654(w[1])).method_5883(p.method_37908());
                class_243 at = w.length > 4 ? new class_243(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])) : p.method_19538().method_1031(2, 0, 0);
                e.method_5814(at.field_1352, at.field_1351, at.field_1350);
                if (e instanceof class_1308 mob) mob.method_5943(p.method_51469(), p.method_37908().method_8404(e.method_24515()), class_3730.field_16462, null);
                p.method_37908().method_8649(e);
                out.println("[spawned] " + w[1] + (e.method_5797() != null ? " \"" + e.method_5797().getString() + "\"" : "") + " #" + e.method_5628());
            }
            case "inspect" -> inspect(p, line.substring(8));
            case "tp" -> {
                class_3218 world = w.length > 4 ? server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(w[4]))) : p.method_51469();
                p.method_48105(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), java.util.Set.of(), p.method_36454(), p.method_36455());
            }
            case "sneak" -> p.method_5660(w[1].equals("on"));
            case "key" -> { keys(w[1], true); tickClient(); keys(w[1], false); }
            case "hold" -> { keys(w[1], true); tickClient(); }
            case "release" -> { keys(w[1], false); tickClient(); }
            case "mouse" -> { mouseX = Integer.parseInt(w[1]); mouseY = Integer.parseInt(w[2]); tickClient(); }
            case "click" -> { click(line.substring(6)); tickClient(); }
            case "slot" -> {
                if (!(screen() instanceof net.minecraft.class_465<?> handled)) throw new IllegalStateException("no handled screen is open");
                handled.method_17577().method_7593(Integer.parseInt(w[1]), 0, net.minecraft.class_1713.field_7790, p);
                tickClient();
            }
            case "type" -> { for (char c : line.substring(5).toCharArray()) screen().method_25400(c, 0); tickClient(); }
            case "screen" -> { printScreen(); tickClient(); }
            case "hud" -> {
                class_332 ctx = new class_332();
                HudRenderCallback.EVENT.invoker().onHudRender(ctx, client.method_60646());
                ctx.drawn.forEach(t -> out.println("[hud] " + t));
                tickClient();
            }
            case "tooltip" -> {
                class_1799 stack = client.field_1724.method_6047();
                List<class_2561> lines = new ArrayList<>();
                lines.add(stack.method_7964());
                stack.method_7909().method_7851(stack, class_1792.class_9635.field_51353, lines, class_1836.field_41070);
                ItemTooltipCallback.EVENT.invoker().getTooltip(stack, class_1792.class_9635.field_51353, class_1836.field_41070, lines);
                lines.forEach(t -> out.println("[tooltip] " + t.getString()));
                tickClient();
            }
            case "render" -> { renderWorld(); tickClient(); }
            case "op" -> server.method_3760().setPermissionLevel(p.method_5667(), 4);
            case "deop" -> server.method_3760().setPermissionLevel(p.method_5667(), 0);
            case "join" -> join(w[1], 0);
            case "as" -> act(players.get(w[1]), line.substring(line.indexOf(w[1]) + w[1].length() + 1));
            case "save" -> save();
            case "quit" -> {
                finishTick();
                // Only DISCONNECT fires on quit; Fabric's server lifecycle stopping events are not
                // fired here.
                for (class_3222 q : players.values()) ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(q.field_13987, server);
                save();
                running = false;
            }
            default -> out.println("[error] unknown action: " + w[0]);
        }
    }

    @SuppressWarnings("unchecked")
    private <M extends class_1703> class_437 open(class_3929.class_3930<M, ?> provider, class_1703 handler, class_2561 title) {
        return provider.create((M) handler, client.field_1724.method_31548(), title);
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    /** Presses or releases a key such as X, ESCAPE, alt+C (with its modifiers) or LMB / RMB; an open screen gets the key press. */
    private void keys(String spec, boolean down) {
        String[] parts = spec.toLowerCase(java.util.Locale.ROOT).split("\\+");
        for (String part : parts) {
            if (part.matches("[lr]mb")) { class_304.onKey(net.minecraft.class_3675.class_307.field_1672.method_1447(part.equals("lmb") ? 0 : 1), down); continue; } // mouse buttons
            int code = keyCode(part);
            if (down && client.field_1755 != null && part.equals(parts[parts.length - 1])) client.field_1755.method_25404(code, 0, 0);
            else class_304.onKey(code, down);
        }
    }

    private static int keyCode(String name) {
        return switch (name) {
            case "alt" -> 342; case "shift" -> 340; case "ctrl" -> 341; case "escape", "esc" -> 256; case "enter" -> 257;
            case "tab" -> 258; case "backspace" -> 259; case "space" -> 32;
            default -> {
                if (name.length() == 1) yield Character.toUpperCase(name.charAt(0));
                throw new IllegalArgumentException("unknown key: " + name);
            }
        };
    }

    /** Clicks the open screen's button or field by its label, or at a position "x y [mouse button]". */
    private void click(String target) {
        class_437 screen = screen();
        String[] xy = target.split(" ");
        if (xy.length >= 2 && xy[0].matches("-?\\d+") && xy[1].matches("-?\\d+")) { screen.method_25402(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), xy.length > 2 ? Integer.parseInt(xy[2]) : 0); return; }
        class_339 match = null;
        for (class_364 child : screen.method_25396()) {
            if (!(child instanceof class_339 w)) continue;
            String label = w.method_25369().getString();
            if (label.equalsIgnoreCase(target)) { match = w; break; }
            if (match == null && label.toLowerCase(java.util.Locale.ROOT).contains(target.toLowerCase(java.util.Locale.ROOT))) match = w;
        }
        if (match != null) { screen.method_25402(match.method_46426() + 1, match.method_46427() + 1, 0); return; }
        throw new IllegalArgumentException("no button \"" + target + "\" on " + screen.getClass().getSimpleName());
    }

    private void printScreen() {
        if (client.field_1755 == null) { out.println("[screen] none"); return; }
        class_332 ctx = new class_332();
        client.field_1755.method_25394(ctx, mouseX, mouseY, 0);
        out.println("[screen] " + client.field_1755.getClass().getSimpleName());
        ctx.drawn.forEach(t -> out.println("[screen] " + t.replaceAll("\u00a7.", "")));
        for (class_364 child : client.field_1755.method_25396())
            if (child instanceof class_4185 b) out.println("[button] " + b.method_25369().getString() + (b.field_22763 ? "" : " (inactive)"));
    }

    /**
     * One frame of the world: the camera takes the player's eyes, the entities are drawn, Fabric's AFTER_TRANSLUCENT
     * listeners run, a mod dimension's fog colour is asked for, and the vertices handed to the draw call are counted.
     */
    private void renderWorld() {
        syncClientPlayer();
        net.minecraft.class_4184 camera = client.field_1773.method_19418();
        float tickDelta = client.method_60646().method_60637(false);
        camera.method_19321(client.field_1687, client.field_1724, false, false, tickDelta);
        net.minecraft.class_4587 matrices = new net.minecraft.class_4587();
        net.minecraft.class_286.drawnVertices = 0;
        try {
            renderEntities(camera.method_19326(), matrices, tickDelta);
            net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext() {
                @Override public net.minecraft.class_4184 camera() { return camera; }
                @Override public net.minecraft.class_4587 matrixStack() { return matrices; }
            });
        } catch (RuntimeException e) { // a renderer that fails ends the frame's drawing, as a crash would
            out.println("[error] " + e);
        }
        net.minecraft.class_5294 effects = net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry.DIMENSION_EFFECTS.get(dimensionEffects.get(followed.method_37908().method_27983()));
        if (effects != null) {
            class_243 fog = effects.method_28112(OVERWORLD_FOG, (float) client.field_1687.sunHeight());
            out.printf(java.util.Locale.ROOT, "[render] fog %.3f %.3f %.3f%n", fog.field_1352, fog.field_1351, fog.field_1350);
        }
        out.println("[render] " + net.minecraft.class_286.drawnVertices + " vertices");
    }

    /**
     * The entity pass: each entity of the followed player's world (the client's view of it) within 128 blocks of the
     * camera whose type has a registered renderer is drawn through it, placed relative to the camera; the renderers are
     * made once from their factories. One line an entity names its texture, and one an item its renderer draws.
     */
    @SuppressWarnings("unchecked")
    private void renderEntities(class_243 cam, net.minecraft.class_4587 matrices, float tickDelta) {
        if (entityRenderers.isEmpty()) net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.RENDERERS.forEach((type, factory) ->
                entityRenderers.put(type, (net.minecraft.class_897<class_1297>) factory.create(new net.minecraft.class_5617.class_5618())));
        net.minecraft.class_4597.class_4598 buffers = new net.minecraft.class_4597.class_4598();
        for (class_1297 e : followed.method_51469().entities()) {
            net.minecraft.class_897<class_1297> renderer = entityRenderers.get(e.method_5864());
            if (renderer == null || e.method_19538().method_1025(cam) > class_1937.TRACKING_RANGE * class_1937.TRACKING_RANGE) continue;
            class_243 at = e.method_30950(tickDelta).method_1020(cam);
            matrices.method_22903();
            matrices.method_22904(at.field_1352, at.field_1351, at.field_1350);
            // Each entity gets full light, where Minecraft's dispatcher passes the light at the
            // entity's position.
            renderer.method_3936(e, net.minecraft.class_3532.method_16439(tickDelta, e.field_5982, e.method_36454()), tickDelta, matrices, buffers, 0xF000F0);
            matrices.method_22909();
            out.println("[render] entity " + class_7923.field_41177.method_10221(e.method_5864()) + " #" + e.method_5628() + " " + renderer.method_3931(e));
            client.method_1480().drawn.forEach(item -> out.println("[render] item " + item));
            client.method_1480().drawn.clear();
        }
        buffers.method_22993();
    }

    /** A line a player is told: Player's as it is, another player's after their name. */
    private void print(class_3222 p, String text) {
        text = text.replaceAll("\u00a7.", "");
        out.println(p == player ? text : "<" + p.method_7334().getName() + "> " + text);
    }

    /**
     * The one client follows {@code p}, as if it were that player's own: their client player, screen and mouse come back
     * (a first time: a new client player, no screen), the mod re-syncs the client as it syncs a joining player, and the
     * client ticks once with it, as it would before the player's next input.
     */
    private void follow(class_3222 p) {
        seats.put(followed, new Seat(client.field_1724, client.field_1755, mouseX, mouseY));
        Seat seat = seats.computeIfAbsent(p, q -> new Seat(new class_746(client.field_1687, q.method_7334()), null, 0, 0));
        followed = p;
        client.field_1724 = seat.player();
        client.field_1755 = seat.screen();
        mouseX = seat.mouseX();
        mouseY = seat.mouseY();
        syncClientPlayer();
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, ServerPlayNetworking.getSender(p), server);
        tickClient();
    }

    /** The client's copy of the player follows the server's, as position packets would carry it. */
    private void syncClientPlayer() {
        class_746 c = client.field_1724;
        client.field_1687.syncTime(followed.method_37908().method_8510());
        c.method_5814(followed.method_23317(), followed.method_23318(), followed.method_23321());
        c.method_18799(followed.method_18798());
        c.method_36456(followed.method_36454());
        c.method_36457(followed.method_36455());
        c.method_5660(followed.method_5715());
        c.method_6033(followed.method_6032());
        c.method_31549().field_7478 = followed.method_31549().field_7478;
        c.method_31549().field_7479 = followed.method_31549().field_7479;
        c.method_31548().field_7545 = followed.method_31548().field_7545;
        for (int i = 0; i < followed.method_31548().method_5439(); i++) c.method_31548().method_5447(i, followed.method_31548().method_5438(i).method_7972());
    }

    /** One client tick: Fabric's client tick events round the open screen's tick and the player's movement input, then a frame of the screen at the mouse. */
    private void tickClient() {
        syncClientPlayer();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1755 != null) client.field_1755.method_25393();
        client.field_1724.method_6007();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        if (client.field_1755 != null) client.field_1755.method_25394(new class_332(), mouseX, mouseY, 0);
    }

    private static class_2338 pos(String[] w, int i) {
        return new class_2338(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    /** Using the held item: Fabric's UseItemCallback, then Item.use; the result's stack replaces the held one. */
    private void use(class_3222 p) {
        class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(p, p.method_37908(), class_1268.field_5808);
        // No spectator or item cooldown check comes before Item.use here, unlike Minecraft's
        // server.
        if (result.method_5467() == class_1269.field_5811) result = p.method_5998(class_1268.field_5808).method_7909().method_7836(p.method_37908(), p, class_1268.field_5808);
        if (result.method_5466() != null && result.method_5467() != class_1269.field_5811) p.method_6122(class_1268.field_5808, result.method_5466());
    }

    /** Using on a block: the block's onUse (skipped when sneaking with an item in hand), then the held item's useOnBlock. */
    private void useOn(class_3222 p, class_2338 pos) {
        class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        class_2680 state = p.method_37908().method_8320(pos);
        boolean bypass = p.method_5715() && !(p.method_6047().method_7960() && p.method_6079().method_7960());
        // Fabric's UseBlockCallback is not fired and the block's use-with-item step is skipped;
        // Minecraft's server with Fabric runs both before onUse.
        if (!bypass && state.method_55780(p.method_37908(), p, hit) != class_1269.field_5811) return;
        p.method_5998(class_1268.field_5808).method_7909().method_7884(new class_1838(p, class_1268.field_5808, hit));
    }

    /** Breaking: Fabric's BEFORE event may cancel; then the block is replaced by air (onStateReplaced runs). */
    private void breakBlock(class_3222 p, class_2338 pos) {
        class_1937 world = p.method_37908();
        class_2680 state = world.method_8320(pos);
        // A cancel fires no CANCELED event and a break no AFTER event, both of which Fabric fires
        // around a real break.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, p, pos, state, world.method_8321(pos))) { out.println("[break] cancelled"); return; }
        world.method_8501(pos, class_2246.field_10124.method_9564());
        // Drops come from the state alone, with no player or tool, so no enchantment changes them,
        // and the tool takes no wear, unlike a real break.
        if (!p.method_7337()) class_2248.method_9497(state, world, pos);
    }

    /** Attacking: Fabric's AttackEntityCallback, then the player's attack damage as player-attack damage; a blow that lands on a living entity calls the held item's postHit. */
    private void attack(class_3222 p, String target) {
        class_1297 e = entity(p, target, "attack");
        if (e == null) return;
        if (AttackEntityCallback.EVENT.invoker().interact(p, p.method_37908(), class_1268.field_5808, e, null) != class_1269.field_5811) return;
        // Damage is the bare attack damage attribute, with none of the cooldown scaling, critical
        // hits, enchantment bonus, knockback or sweep that PlayerEntity.attack adds.
        if (e.method_5643(p.method_48923().method_48802(p), (float) p.method_45325(class_5134.field_23721)) && e instanceof net.minecraft.class_1309 living)
            p.method_6047().method_7909().method_7873(p.method_6047(), living, p);
    }

    /** The entity of the player's world with this id or name, or null after saying there is none. */
    private class_1297 entity(class_3222 p, String target, String action) {
        for (class_1297 x : p.method_51469().entities())
            if (String.valueOf(x.method_5628()).equals(target) || x.method_5477().getString().equalsIgnoreCase(target)) return x;
        out.println("[" + action + "] no such entity: " + target);
        return null;
    }

    /** Inspecting: an entity's health, position, status effects, whether its AI runs, its target and a merchant's offers, one line each. */
    private void inspect(class_3222 p, String target) {
        class_1297 e = entity(p, target, "inspect");
        if (e == null) return;
        out.println("[inspect] " + class_7923.field_41177.method_10221(e.method_5864()) + " \"" + e.method_5477().getString() + "\" #" + e.method_5628());
        out.printf(java.util.Locale.ROOT, "[inspect] pos %.1f %.1f %.1f%n", e.method_23317(), e.method_23318(), e.method_23321());
        if (!(e instanceof net.minecraft.class_1309 living)) return;
        out.println("[inspect] health " + living.method_6032() + "/" + living.method_6063());
        for (net.minecraft.class_1293 effect : living.method_6026())
            out.println("[inspect] effect " + class_7923.field_41174.method_10221(effect.method_5579().comp_349()) + " amplifier " + effect.method_5578());
        if (!(e instanceof class_1308 mob)) return;
        out.println("[inspect] ai " + (mob.method_5987() ? "off" : "on"));
        out.println("[inspect] target " + (mob.method_5968() == null ? "none" : mob.method_5968().method_5477().getString() + " #" + mob.method_5968().method_5628()));
        if (e instanceof net.minecraft.class_3988 merchant) for (net.minecraft.class_1914 o : merchant.method_8264())
            out.println("[inspect] offer " + o.method_57556().comp_2425() + " " + class_7923.field_41178.method_10221(o.method_57556().comp_2424())
                    + " -> " + o.method_8250().method_7947() + " " + class_7923.field_41178.method_10221(o.method_8250().method_7909()));
    }

    /** The host's respawn of a dead player (stand-in: the same player, not a copy): at the spawn with full health, then Fabric's AFTER_RESPAWN. */
    private void respawn(class_3222 p) {
        if (!p.method_29504()) return;
        p.revive();
        p.method_6012();
        // Respawning goes to this fixed spot, not to the bed or the world spawn point as in
        // Minecraft.
        p.method_48105(server.method_30002(), 0.5, 64, 0.5, java.util.Set.of(), 0, 0);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(p, p, false);
    }

    /** Using an entity: Fabric's UseEntityCallback, then the entity's own interaction. */
    private void useEntity(class_3222 p, String target) {
        class_1297 e = entity(p, target, "useentity");
        if (e == null) return;
        // Only the entity's interact runs; Minecraft's PlayerEntity.interact then tries the held
        // item's useOnEntity on a living entity when that passes.
        if (UseEntityCallback.EVENT.invoker().interact(p, p.method_37908(), class_1268.field_5808, e, new class_3966(e)) == class_1269.field_5811) e.method_5688(p, class_1268.field_5808);
    }

    private void command(class_3222 p, String command) {
        try {
            server.getDispatcher().execute(command, p.method_5671());
        } catch (CommandSyntaxException | RuntimeException e) {
            p.method_7353(net.minecraft.class_2561.method_43470(e.getMessage()), false);
        }
    }

    /** Writes every world's persistent states, the game rules and the players' advancements under the world folder, once the tick the last actions ran in is finished, as the host does. */
    public void save() { finishTick(); server.save(); }

    private void finishTick() { if (actedAt == server.method_3780()) server.tick(); }

    public MinecraftServer server() { return server; }
    public class_3222 player() { return player; }

    private void checkMixins(String config) {
        JsonObject cfg = json(resource(config));
        String pkg = cfg.get("package").getAsString();
        for (String key : List.of("mixins", "client", "server")) {
            if (!cfg.has(key)) continue;
            for (JsonElement e : cfg.getAsJsonArray(key)) {
                try {
                    // Only checks that each listed class can be found, without initialising it;
                    // nothing is applied, whereas Fabric Loader applies every listed mixin.
                    Class.forName(pkg + "." + e.getAsString(), false, Main.class.getClassLoader());
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException("Mixin class listed in " + config + " is missing: " + pkg + "." + e.getAsString());
                }
            }
        }
    }

    /** The data file data/NAMESPACE/KIND/PATH.json of an id "namespace:path". */
    private static JsonObject data(String kind, String id) {
        int colon = id.indexOf(':');
        return json(resource("data/" + id.substring(0, colon) + "/" + kind + "/" + id.substring(colon + 1) + ".json"));
    }

    private static List<String> criteria(String id) {
        JsonObject adv = data("advancement", id);
        return adv.has("criteria") ? new ArrayList<>(adv.getAsJsonObject("criteria").keySet()) : List.of();
    }

    private static List<String> entrypoints(JsonObject mod, String kind) {
        List<String> out = new ArrayList<>();
        JsonObject eps = mod.getAsJsonObject("entrypoints");
        if (eps != null && eps.has(kind))
            for (JsonElement e : eps.getAsJsonArray(kind)) out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        return out;
    }

    private static Object instantiate(String cls) {
        try {
            return Class.forName(cls).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + cls, e);
        }
    }

    private static InputStream resource(String name) {
        InputStream in = Main.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IllegalStateException("Missing on the classpath: " + name);
        return in;
    }

    private static JsonObject json(InputStream in) {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The ids "namespace:path" of the JSON files under data/NAMESPACE/KIND/ on the classpath (folders or jars). */
    static List<String> dataFiles(String kind) throws IOException {
        List<String> ids = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path p = Path.of(entry);
            if (Files.isDirectory(p)) collect(p.resolve("data"), kind, ids);
            else if (entry.endsWith(".jar") && Files.exists(p)) {
                try (FileSystem fs = FileSystems.newFileSystem(URI.create("jar:" + p.toUri()), Map.of())) { collect(fs.getPath("/data"), kind, ids); }
            }
        }
        return ids;
    }

    private static void collect(Path data, String kind, List<String> ids) throws IOException {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : namespaces.toList()) {
                Path dir = ns.resolve(kind);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(f -> f.toString().endsWith(".json")).sorted().forEach(f -> {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        ids.add(ns.getFileName().toString().replace("/", "") + ":" + rel.substring(0, rel.length() - 5));
                    });
                }
            }
        }
    }
}
