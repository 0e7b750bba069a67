package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class SwayPhysics extends AngleLimiter {
	public static final SwayPhysics INSTANCE;

	private static int[] decodeKeys = { 0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000,
			0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000,
			0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000,
			0x00000000 ^ StringDecoder.keyMask() ^ 0x00000000 };

	static {
		INSTANCE = new SwayPhysics();
	}

	private static final double BASE_STRENGTH = 12;
	private static final double BASE_DAMPING = 0.6D;

	private double velocityX;
	private double velocityY;
	private double anchorX;
	private double anchorY;
	private double swayPhaseX;
	private double swayPhaseY;
	private double swaySpeedX;
	private double swaySpeedY;
	private double sizeScale;
	private class_1297 trackedEntity;
	private long lastUpdateTime;

	public SwayPhysics() {
		super(resolveString(""));

		randomizeSway();
	}

	@Override
	public Angle limitAngleChange(Angle currentAngle, Angle targetAngle, class_243 eye, class_1297 entity) {
		if (currentAngle == null || targetAngle == null) {
			return currentAngle;
		}

		final long currentTime = System.currentTimeMillis();

		if (entity != this.trackedEntity) {
			this.trackedEntity = entity;
			this.lastUpdateTime = currentTime;
			this.velocityX = 0.0D;
			this.velocityY = 0.0D;
			this.anchorX = 0.0D;
			this.anchorY = 0.0D;
			this.randomizeSway();
		}

		double damping = BASE_DAMPING;
		double strength = BASE_STRENGTH * this.sizeScale;

		Angle angleDiff = AngleMath.wrappedDelta(currentAngle, targetAngle);
		final double yawDelta = angleDiff.getYaw();
		final double pitchDelta = angleDiff.getPitch();
		final double distance = Math.sqrt(yawDelta * yawDelta + pitchDelta * pitchDelta);

		if (distance < 0.05D) {
			this.velocityX *= 0.35D;
			this.velocityY *= 0.35D;
			return currentAngle;
		}

		final double distanceFactor = class_3532.method_15350(distance / 35.0D, 0.0D, 1.0D);
		final double dampingFactor = 1.0D - damping * 0.18D + distanceFactor * 0.18D;
		final double swayDamping = 1.0D - damping * 0.85D;
		final double frameDeltaMs = (double) (currentTime - this.lastUpdateTime);
		final double frameDeltaFactor = class_3532.method_15350(frameDeltaMs / 180.0D, 0.0D, 1.0D);
		double acceleration = (0.012D + strength * 0.0026D) * (0.45D + frameDeltaFactor * 0.55D)
				* dampingFactor;
		final double velocityRetention = 0.74D - damping * 0.035D;
		double maxVelocityX = (0.55D + strength * 0.5D) * (1.0D + distanceFactor * 0.55D - damping * 0.04D);
		double maxVelocityY = (0.36D + strength * 0.36D) * (1.0D + distanceFactor * 0.42D - damping * 0.04D);

		if (distance > 25.0D) {
			final double farFactor = class_3532.method_15350((distance - 25.0D) / 55.0D, 0.0D, 1.0D);
			acceleration *= 1.0D + farFactor * 0.55D;
			maxVelocityX *= 1.0D + farFactor * 0.35D;
			maxVelocityY *= 1.0D + farFactor * 0.25D;
		}

		this.velocityX += yawDelta * acceleration;
		this.velocityY += pitchDelta * acceleration;
		this.velocityX *= velocityRetention;
		this.velocityY *= velocityRetention;
		this.velocityX = class_3532.method_15350(this.velocityX, -maxVelocityX, maxVelocityX);
		this.velocityY = class_3532.method_15350(this.velocityY, -maxVelocityY, maxVelocityY);

		if (Math.abs(yawDelta) < 1.2D) {
			this.velocityX *= 0.55D;
		}
		if (Math.abs(pitchDelta) < 1.2D) {
			this.velocityY *= 0.55D;
		}

		final double baseX = this.velocityX;
		final double baseY = this.velocityY;

		this.swayPhaseX += this.swaySpeedX * 0.45D;
		this.swayPhaseY += this.swaySpeedY * 0.45D;

		final double yawSway = baseX + Math.sin(this.swayPhaseX) * 0.012D * swayDamping;
		final double pitchSway = baseY + Math.cos(this.swayPhaseY) * 0.008D * swayDamping;
		final double inertiaFactor = 0.62D - damping * 0.22D + distanceFactor * 0.22D;
		final double inertiaX = this.lerpTowards(this.anchorX, yawSway, inertiaFactor);
		final double inertiaY = this.lerpTowards(this.anchorY, pitchSway, inertiaFactor);
		final double anchorClamp = 1.0D - damping * 0.1D + distanceFactor * 0.3D;
		final double maxAnchorX = (0.2D + strength * 0.22D) * anchorClamp;
		final double maxAnchorY = (0.1D + strength * 0.16D) * anchorClamp;
		final double clampedAnchorX = this.clampDelta(inertiaX, this.anchorX, maxAnchorX);
		final double clampedAnchorY = this.clampDelta(inertiaY, this.anchorY, maxAnchorY);
		final double clampedYawDelta = this.minMagnitude(clampedAnchorX, yawDelta);
		final double clampedPitchDelta = this.minMagnitude(clampedAnchorY, pitchDelta);

		this.anchorX = clampedYawDelta;
		this.anchorY = clampedPitchDelta;

		if (Math.abs(clampedYawDelta) < 0.003D && Math.abs(clampedPitchDelta) < 0.003D) {
			return currentAngle;
		}

		return new Angle(currentAngle.getYaw() + (float) clampedYawDelta,
				currentAngle.getPitch() + (float) clampedPitchDelta);
	}

	@Override
	public class_243 randomValue() {
		return class_243.field_1353;
	}

	private void randomizeSway() {
		final ThreadLocalRandom random = ThreadLocalRandom.current();

		this.swayPhaseX = random.nextDouble(Math.PI * 2.0D);
		this.swayPhaseY = random.nextDouble(Math.PI * 2.0D);
		this.swaySpeedX = random.nextDouble(0.08D, 0.25D);
		this.swaySpeedY = random.nextDouble(0.06D, 0.20D);
		this.sizeScale = random.nextDouble(0.75D, 1.25D);
	}

	private double clampDelta(double value, double anchor, double maxDelta) {
		final double delta = value - anchor;

		if (Math.abs(delta) <= maxDelta) {
			return value;
		}

		return anchor + Math.signum(delta) * maxDelta;
	}

	private double lerpTowards(double current, double target, double factor) {
		return current + (target - current) * class_3532.method_15350(factor, 0.05D, 1.0D);
	}

	private double minMagnitude(double a, double b) {
		return Math.abs(a) > Math.abs(b) ? b : a;
	}

	private static String decodeString(String value) {
		return StringDecoder.decode(value, decodeKeys[0],
				0x9906e9ab ^ StringDecoder.keyMask() ^ 0x597ba2fd);
	}

	// Resolves a string through a lazily bootstrapped call site.
	private static String resolveString(String value) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
								.findStatic(BootstrapHost.class,
										"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
										bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = { String.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodHandle targetHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup()
								.findStatic(SwayPhysics.class,
										"decodeString", stringType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
