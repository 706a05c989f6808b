/*
 * Keeps a list of Formation records and converts it to and from NBT under the "formations" key.
 * fromNbt builds a fresh state from a saved list, method_75 writes each entry's toNbt result back,
 * and add and remove call method_80 after the list changes.
 */
package peltavex.immortality.formation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public class FormationPersistentState extends class_18 {

	public static final class_18.class_8645<FormationPersistentState> TYPE =
		new class_18.class_8645<>(FormationPersistentState::new, FormationPersistentState::fromNbt, class_4284.field_19212);

	private final List<Formation> formations = new ArrayList<>();

	/**
	 * Returns the live list, so edits made through it do not call method_80.
	 */
	public List<Formation> getFormations() {
		return formations;
	}

	/**
	 * Linear scan that returns the first formation whose center equals the position, or null; add
	 * accepts duplicates, so the earliest added wins.
	 */
	public Formation findAt(class_2338 center) {
		for (Formation f : formations) {
			if (f.center().equals(center)) {
				return f;
			}
		}
		return null;
	}

	public void add(Formation formation) {
		formations.add(formation);
		method_80();
	}

	public boolean remove(Formation formation) {
		boolean removed = formations.remove(formation);
		if (removed) {
			method_80();
		}
		return removed;
	}

	public static FormationPersistentState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
		FormationPersistentState state = new FormationPersistentState();
		class_2499 list = nbt.method_10554("formations", 10);
		for (class_2520 el : list) {
			state.formations.add(Formation.fromNbt((class_2487) el));
		}
		return state;
	}

	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
		class_2499 list = new class_2499();
		for (Formation f : formations) {
			list.add(f.toNbt());
		}
		nbt.method_10566("formations", list);
		return nbt;
	}
}
