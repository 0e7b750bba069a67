package app.render;

import net.minecraft.class_243;
import net.minecraft.class_3532;

public class Rotation {

	private float yaw;
	private float pitch;

	public static Rotation ZERO = new Rotation(0, 0);

	public Rotation() {
		this(0, 0);
	}

	public Rotation(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public Rotation applySensitivity() {
		final double sens = Interpolator2.getSensitivityStep();

		final Rotation initialRotation = RotationHandler2.INSTANCE.getInitialRotation();

		final float yaw = snapToGrid(this.yaw, initialRotation.yaw, sens);
		final float pitch = snapToGrid(this.pitch, initialRotation.pitch, sens);

		return new Rotation(yaw, class_3532.method_15363(pitch, -90, 90));
	}

	public Rotation jitter(float f) {
		return new Rotation(yaw + Interpolator2.randomFloat(-f, f), pitch + Interpolator2.randomFloat(-f, f));
	}

	private float snapToGrid(float value, float initialRotation, double sens) {
		return initialRotation + (float) Math.round((value - initialRotation) / sens) * (float) sens;
	}

	public final class_243 toVector() {
		float f = this.pitch * 0.017453292F;
		float g = -this.yaw * 0.017453292F;
		float h = class_3532.method_15362(g);
		float i = class_3532.method_15374(g);
		float j = class_3532.method_15362(f);
		float k = class_3532.method_15374(f);
		return new class_243(i * j, -k, h * j);
	}

	public Rotation addYaw(float yaw) {
		return new Rotation(this.yaw + yaw, this.pitch);
	}

	public Rotation addPitch(float pitch) {
		this.pitch = class_3532.method_15363(this.pitch + pitch, -90, 90);

		return this;
	}

	public Rotation copy(Rotation rotation) {
		return new Rotation(rotation.getYaw(), rotation.getPitch());
	}

	public static class RotationPair {
		private final Rotation rotation;
		private final class_243 vector;

		public RotationPair(Rotation rotation, class_243 vector) {
			this.rotation = rotation;
			this.vector = vector;
		}

		public Rotation getRotation() {
			return rotation;
		}

		public class_243 getVector() {
			return vector;
		}
	}

}
