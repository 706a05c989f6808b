/*
 * Position, motion and flags are plain fields, and no collision, fluid or riding logic runs,
 * unlike Minecraft's Entity. The fluid and riding checks always answer false.
 */
package net.minecraft;

/** Stand-in for Minecraft's Entity (entity/Entity). */
public abstract class class_1297 {
    private static int nextId;
    private final class_1299<?> type;
    private class_1937 world;
    private final int id = ++nextId;
    private java.util.UUID uuid = java.util.UUID.randomUUID();
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    private class_5529 removalReason;
    private final java.util.Set<String> commandTags = new java.util.HashSet<>();
    private class_2561 customName;
    private boolean customNameVisible, onGround, noGravity, invisible, glowing, invulnerable;
    private int fireTicks, air = 300, frozenTicks;
    private final class_5819 random = class_5819.method_43047();
    public boolean field_5960; // noClip
    public double field_5969; // prevZ
    public float field_5982; // prevYaw
    public float field_6004; // prevPitch
    public class_2945 field_6011; // dataTracker
    public int field_6012; // age
    public double field_6014; // prevX
    public float field_6017; // fallDistance
    public double field_6036; // prevY
    public boolean field_6037; // velocityModified

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type; this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        field_6011 = builder.method_56911();
    }
    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); } // getName
    public float method_17681() { return type.width; } // getWidth
    public float method_17682() { return type.height; } // getHeight
    public boolean method_18276() { return method_18376() == class_4050.field_18081; } // isInSneakingPose
    /**
     * Reports only the sneaking or standing pose, so the swimming-pose check is always false.
     */
    public class_4050 method_18376() { return method_5715() ? class_4050.field_18081 : class_4050.field_18076; } // getPose
    /**
     * Ignores the pose and gives the type's eye height; Minecraft lowers it for poses such as
     * sneaking.
     */
    public float method_18381(class_4050 p0) { return type.eyeHeight; } // getEyeHeight
    public class_243 method_18798() { return velocity; } // getVelocity
    public void method_18799(class_243 p0) { velocity = p0; } // setVelocity
    public void method_18800(double p0, double p1, double p2) { velocity = new class_243(p0, p1, p2); } // setVelocity
    public class_243 method_19538() { return new class_243(x, y, z); } // getPos
    public boolean method_20232() { return method_18376() == class_4050.field_18079; } // isInSwimmingPose
    public void method_20803(int p0) { fireTicks = p0; } // setFireTicks
    public boolean method_21751() { return method_5715(); } // isSneaky
    public double method_23317() { return x; } // getX
    public double method_23318() { return y; } // getY
    public double method_23320() { return y + method_5751(); } // getEyeY
    public double method_23321() { return z; } // getZ
    public double method_23323(double p0) { return y + method_17682() * p0; } // getBodyY
    public void method_24203(double p0, double p1, double p2) { method_5808(p0, p1, p2, yaw, pitch); } // refreshPositionAfterTeleport
    public boolean method_24828() { return onGround; } // isOnGround
    public boolean method_30948() { return false; } // isCollidable
    public class_243 method_30950(float p0) { return new class_243(field_6014 + (x - field_6014) * p0, field_6036 + (y - field_6036) * p0, field_5969 + (z - field_5969) * p0); } // getLerpedPos
    public void method_31472() { method_5650(class_5529.field_26999); } // discard
    public class_1923 method_31476() { return new class_1923(method_31477() >> 4, method_31479() >> 4); } // getChunkPos
    public int method_31477() { return (int) Math.floor(x); } // getBlockX
    public int method_31479() { return (int) Math.floor(z); } // getBlockZ
    public boolean method_31481() { return removalReason != null; } // isRemoved
    public int method_32312() { return frozenTicks; } // getFrozenTicks
    public boolean method_32316() { return true; } // canFreeze
    public void method_32317(int p0) { frozenTicks = p0; } // setFrozenTicks
    public class_243 method_33571() { return new class_243(x, method_23320(), z); } // getEyePos
    public float method_36454() { return yaw; } // getYaw
    public float method_36455() { return pitch; } // getPitch
    public void method_36456(float p0) { yaw = p0; } // setYaw
    public void method_36457(float p0) { pitch = p0; } // setPitch
    public class_1937 method_37908() { return world; } // getWorld
    public void method_38785() { field_6017 = 0; } // onLanding
    public float method_43078() { return 0; } // getBodyYaw
    public void method_45166(double p0, double p1, double p2) { method_5859(x + p0, y + p1, z + p2); } // requestTeleportOffset
    /**
     * Ignores the relative-coordinate flags. For another world it adds this same entity there,
     * while Minecraft copies a non-player entity and removes the original.
     */
    public boolean method_48105(class_3218 p0, double p1, double p2, double p3, java.util.Set<?> p4, float p5, float p6) { // teleport
        if (p0 != world) { world = p0; ((class_1945) p0).method_8649(this); }
        method_5808(p1, p2, p3, p5, p6);
        return true;
    }
    public class_8109 method_48923() { return world.method_48963(); } // getDamageSources
    public class_3419 method_5634() { return class_3419.field_15251; } // getSoundCategory
    public void method_5636(float p0) { } // setBodyYaw
    public void method_5639(float p0) { fireTicks = Math.max(fireTicks, (int) (p0 * 20)); } // setOnFireFor
    public boolean method_5643(class_1282 p0, float p1) { return false; } // damage
    public void method_5646() { fireTicks = 0; } // extinguish
    public void method_5648(boolean p0) { invisible = p0; } // setInvisible
    public double method_5649(double p0, double p1, double p2) { double dx = x - p0, dy = y - p1, dz = z - p2; return dx * dx + dy * dy + dz * dz; } // squaredDistanceTo
    public void method_5650(class_1297.class_5529 p0) { if (removalReason == null) removalReason = p0; } // remove
    protected abstract void method_5652(class_2487 p0); // writeCustomDataToNbt
    public boolean method_5655() { return invulnerable; } // isInvulnerable
    public void method_5665(class_2561 p0) { customName = p0; } // setCustomName
    public class_2561 method_5797() { return customName; } // getCustomName
    public int method_5669() { return air; } // getAir
    public net.minecraft.server.MinecraftServer method_5682() { return world == null ? null : world.method_8503(); } // getServer
    public void method_5684(boolean p0) { invulnerable = p0; } // setInvulnerable
    protected abstract void method_5693(class_2945.class_9222 p0); // initDataTracker
    /**
     * Gives 0.08 to every entity with gravity; Minecraft's base Entity has 0, and items use their
     * own value.
     */
    public double method_56989() { return noGravity ? 0 : 0.08; } // getFinalGravity
    private boolean sneaking;
    public boolean method_5715() { return sneaking; } // isSneaking
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; } // setSneaking
    public class_243 method_5720() { return method_5828(1.0F); } // getRotationVector
    public class_2350 method_5735() { // getHorizontalFacing
        return switch ((int) Math.floor(yaw / 90.0 + 0.5) & 3) { case 0 -> class_2350.field_11035; case 1 -> class_2350.field_11039; case 2 -> class_2350.field_11043; default -> class_2350.field_11034; };
    }
    public float method_5739(class_1297 p0) { return (float) Math.sqrt(method_5858(p0)); } // distanceTo
    public boolean method_5740() { return noGravity; } // hasNoGravity
    /**
     * Samples the look ray every 0.05 blocks, treats any non-air block as a full cube and ignores
     * the fluid flag. The hit point is the sample, not the exact face point of Minecraft's
     * raycast. The face is the one toward the cell stepped out of: from x=5 into x=4, dx=1.
     */
    public class_239 method_5745(double p0, float p1, boolean p2) { // raycast
        class_243 eye = method_33571(), dir = method_5828(p1);
        class_2338 last = class_2338.method_49638(eye);
        for (double d = 0; d <= p0; d += 0.05) {
            class_243 at = eye.method_1019(dir.method_1021(d));
            class_2338 pos = class_2338.method_49638(at);
            if (pos.equals(last)) continue;
            class_2680 state = world.method_8320(pos);
            if (state != null && !state.method_26215()) {
                int dx = last.method_10263() - pos.method_10263(), dy = last.method_10264() - pos.method_10264();
                class_2350 side = dx > 0 ? class_2350.field_11034 : dx < 0 ? class_2350.field_11039 : dy > 0 ? class_2350.field_11036 : dy < 0 ? class_2350.field_11033
                        : last.method_10260() > pos.method_10260() ? class_2350.field_11035 : class_2350.field_11043;
                return new class_3965(at, side, pos, false);
            }
            last = pos;
        }
        // A miss reports the horizontal facing, not the ray direction's facing as in Minecraft.
        class_243 end = eye.method_1019(dir.method_1021(p0));
        return class_3965.method_17778(end, method_5735(), class_2338.method_49638(end));
    }
    public boolean method_5747(float p0, float p1, class_1282 p2) { return false; } // handleFallDamage
    protected abstract void method_5749(class_2487 p0); // readCustomDataFromNbt
    public float method_5751() { return method_18381(method_18376()); } // getStandingEyeHeight
    public java.util.Set<String> method_5752() { return commandTags; } // getCommandTags
    public void method_5762(double p0, double p1, double p2) { velocity = velocity.method_1031(p0, p1, p2); } // addVelocity
    public boolean method_5765() { return false; } // hasVehicle
    public boolean method_5767() { return invisible; } // isInvisible
    public void method_5768() { method_5650(class_5529.field_26998); } // kill
    public boolean method_5771() { return false; } // isInLava
    /**
     * Burning deals no damage, and air, portals and fall distance go unhandled, unlike Minecraft's
     * base tick.
     */
    public void method_5773() { // tick
        field_6014 = x; field_6036 = y; field_5969 = z; field_6004 = pitch; field_5982 = yaw;
        field_6012++;
        if (fireTicks > 0) fireTicks--;
    }
    public class_1542 method_5775(class_1799 p0) { // dropStack
        if (p0.method_7960() || world.field_9236) return null;
        class_1542 item = new class_1542(world, x, y, z, p0);
        item.method_6988();
        ((class_1945) world).method_8649(item);
        return item;
    }
    public boolean method_5780(java.lang.String p0) { return commandTags.size() < 1024 && commandTags.add(p0); } // addCommandTag
    public class_268 method_5781() { return null; } // getScoreboardTeam
    public boolean method_5782() { return false; } // hasPassengers
    /**
     * Moves by the full offset with no block collision.
     */
    public void method_5784(class_1313 p0, class_243 p1) { method_5814(x + p1.field_1352, y + p1.field_1351, z + p1.field_1350); } // move
    public float method_5791() { return 0; } // getHeadYaw
    public boolean method_5805() { return !method_31481(); } // isAlive
    public void method_5808(double p0, double p1, double p2, float p3, float p4) { // refreshPositionAndAngles
        method_5814(p0, p1, p2); yaw = p3; pitch = p4;
        field_6014 = p0; field_6036 = p1; field_5969 = p2; field_5982 = p3; field_6004 = p4;
    }
    public boolean method_5809() { return fireTicks > 0; } // isOnFire
    public void method_5814(double p0, double p1, double p2) { // setPosition; no physics here: feet resting on a block top are on the ground
        x = p0; y = p1; z = p2;
        onGround = world != null && y == Math.floor(y) && !world.method_8320(class_2338.method_49637(x, y - 1, z)).method_26215();
    }
    /**
     * Ignores the tick delta; Minecraft interpolates from the previous angles.
     */
    public class_243 method_5828(float p0) { // getRotationVec
        double f = Math.toRadians(pitch), g = Math.toRadians(-yaw);
        return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }
    public void method_5834(boolean p0) { glowing = p0; } // setGlowing
    public void method_5847(float p0) { } // setHeadYaw
    public void method_5848() { } // stopRiding
    public void method_5855(int p0) { air = p0; } // setAir
    public double method_5858(class_1297 p0) { return method_5649(p0.x, p0.y, p0.z); } // squaredDistanceTo
    public void method_5859(double p0, double p1, double p2) { method_5808(p0, p1, p2, yaw, pitch); } // requestTeleport
    public class_1299<?> method_5864() { return type; } // getType
    public boolean method_5869() { return false; } // isSubmergedInWater
    public void method_5872(double p0, double p1) { // changeLookDirection
        pitch = class_3532.method_15363(pitch + (float) p1 * 0.15F, -90.0F, 90.0F); yaw += (float) p0 * 0.15F;
    }
    public void method_5875(boolean p0) { noGravity = p0; } // setNoGravity
    public void method_5880(boolean p0) { customNameVisible = p0; } // setCustomNameVisible
    public class_5819 method_59922() { return random; } // getRandom
    public boolean method_7325() { return false; } // isSpectator
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); } // getBlockPos
    public int method_5628() { return id; } // getId
    public class_1269 method_5688(class_1657 p0, class_1268 p1) { return class_1269.field_5811; } // interact: no entity here has an interaction of its own
    public java.util.UUID method_5667() { return uuid; } // getUuid
    public void method_5826(java.util.UUID p0) { uuid = p0; } // setUuid
    public class_238 method_5829() { // getBoundingBox
        double w = method_17681() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }
    public class_5529 method_35049() { return removalReason; } // getRemovalReason
    public enum class_5529 {
        field_26998(true), field_26999(true), field_27000(false); // KILLED, DISCARDED, UNLOADED_TO_CHUNK
        private final boolean destroy;
        class_5529(boolean destroy) { this.destroy = destroy; }
        public boolean method_31486() { return destroy; } // shouldDestroy
    }
}
