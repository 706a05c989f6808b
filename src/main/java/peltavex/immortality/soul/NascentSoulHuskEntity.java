/*
 * A mob whose synced tracked data holds an optional owner UUID and a slim flag, both saved to and
 * restored from NBT. It reports to NascentSoulManager on each server-side tick while owned, and
 * reports its owner once when it dies in a server world. createAttributes supplies its attribute
 * values.
 */
package peltavex.immortality.soul;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import org.jetbrains.annotations.Nullable;

public class NascentSoulHuskEntity extends class_1314 {

	/**
	 * Both keys are registered against this class, and method_5693 gives them their starting
	 * values.
	 */
	private static final class_2940<Optional<UUID>> OWNER = class_2945.method_12791(
		NascentSoulHuskEntity.class, class_2943.field_13313
	);
	private static final class_2940<Boolean> SLIM = class_2945.method_12791(
		NascentSoulHuskEntity.class, class_2943.field_13323
	);

	public NascentSoulHuskEntity(class_1299<? extends NascentSoulHuskEntity> type, class_1937 world) {
		super(type, world);
		this.method_5971();
		this.method_5977(true);
	}

	public static class_5132.class_5133 createAttributes() {
		return class_1308.method_26828()
			.method_26868(class_5134.field_23716, 20.0)
			.method_26868(class_5134.field_23719, 0.0)
			.method_26868(class_5134.field_23718, 1.0);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		// The defaults are no owner and not slim, so getOwnerUuid returns null until an owner is
		// set.
		builder.method_56912(OWNER, Optional.empty());
		builder.method_56912(SLIM, false);
	}

	@Override
	protected void method_5959() {
	}

	public void setOwnerUuid(@Nullable UUID uuid) {
		// A null UUID is stored as an empty Optional, which getOwnerUuid maps back to null.
		this.field_6011.method_12778(OWNER, Optional.ofNullable(uuid));
	}

	@Nullable
	public UUID getOwnerUuid() {
		return this.field_6011.method_12789(OWNER).orElse(null);
	}

	public void setSlim(boolean slim) {
		this.field_6011.method_12778(SLIM, slim);
	}

	public boolean isSlim() {
		return this.field_6011.method_12789(SLIM);
	}

	@Override
	public boolean method_17326() {
		return true;
	}

	@Override
	public boolean method_5974(double distanceSquared) {
		return false;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Only server worlds with an owner set forward to the manager; client copies and ownerless
		// instances just run the superclass step.
		if (this.method_37908() instanceof class_3218 && this.getOwnerUuid() != null) {
			NascentSoulManager.onHuskTick(this);
		}
	}

	@Override
	public void method_6078(class_1282 damageSource) {
		// The manager is told before the superclass handler runs, and only when the world is a
		// server world and an owner is present.
		if (this.method_37908() instanceof class_3218 serverWorld) {
			UUID owner = this.getOwnerUuid();
			if (owner != null) {
				NascentSoulManager.onHuskDestroyed(owner, serverWorld);
			}
		}
		super.method_6078(damageSource);
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		UUID owner = this.getOwnerUuid();
		if (owner != null) {
			// The key is written only when an owner exists, so method_5749 checks for it and
			// otherwise keeps the empty default.
			nbt.method_25927("SoulOwner", owner);
		}
		nbt.method_10556("Slim", this.isSlim());
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_25928("SoulOwner")) {
			this.setOwnerUuid(nbt.method_25926("SoulOwner"));
		}
		// The slim flag is always written, so it is read without a presence check.
		this.setSlim(nbt.method_10577("Slim"));
	}
}
