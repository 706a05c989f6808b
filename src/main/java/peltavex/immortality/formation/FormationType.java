/*
 * Formation kinds, each with a display name and an RGB colour as floats from 0 to 1; id() is the
 * ordinal, so reordering constants changes what stored ids mean.
 */
package peltavex.immortality.formation;

public enum FormationType {

	QI_GATHERING ("Spirit Gathering Array", 0.35f, 0.95f, 0.55f),
	WARD         ("Warding Array",          0.35f, 0.60f, 1.00f);

	public final String displayName;
	public final float red;
	public final float green;
	public final float blue;

	FormationType(String displayName, float red, float green, float blue) {
		this.displayName = displayName;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int id() {
		return ordinal();
	}

	/**
	 * Any id outside 0..1, including negatives, falls back to QI_GATHERING.
	 */
	public static FormationType byId(int id) {
		FormationType[] values = values();
		return id >= 0 && id < values.length ? values[id] : QI_GATHERING;
	}
}
