/*
 * Static one-line getters that return fields of class_238 and class_243 and constants of the
 * class_2350 nested types, giving callers descriptive method names for them in one place.
 */
package app.render;

import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;

public class GeometryAccess {
	public static class_2350.class_2351 getAxisX() {
		return class_2350.class_2351.field_11048;
	}

	/**
	 * The min getters read field_1320, field_1321 and field_1322, and the max getters read
	 * field_1323, field_1324 and field_1325 of the same class_238.
	 */
	public static double getMinY(class_238 box) {
		return box.field_1321;
	}

	public static double getMaxX(class_238 box) {
		return box.field_1323;
	}

	public static double getMaxY(class_238 box) {
		return box.field_1324;
	}

	public static double getZ(class_243 vec) {
		return vec.field_1352;
	}

	public static class_2350.class_2352 getPositiveDirection() {
		return class_2350.class_2352.field_11056;
	}

	public static double getX(class_243 vec) {
		return vec.field_1350;
	}

	public static double getY(class_243 vec) {
		return vec.field_1351;
	}

	public static double getMaxZ(class_238 box) {
		return box.field_1325;
	}

	public static double getMinZ(class_238 box) {
		return box.field_1322;
	}

	public static class_2350.class_2351 getAxisY() {
		return class_2350.class_2351.field_11052;
	}

	public static double getMinX(class_238 box) {
		return box.field_1320;
	}
}
