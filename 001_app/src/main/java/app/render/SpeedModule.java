package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class SpeedModule extends Module3 {

    private final StringListSetting bypassMode = registerSetting(new StringListSetting(decryptSite0(""), decryptSite1(""), decryptSite2(""), new String[]{decryptSite3(""), decryptSite4("")}));
    private final StringListSetting movementMode = registerSetting(new StringListSetting(decryptSite5(""), decryptSite6(""), decryptSite7(""),
            new String[]{decryptSite8(""), decryptSite9(""), decryptSite10("")}));
    private final StringListSetting boostGroup = registerSetting(new StringListSetting(decryptSite11(""), decryptSite12(""), decryptSite13(""),
            new String[]{decryptSite14(""), decryptSite15("")}));
    private final NumberSetting strafeSpeed = registerSetting(new NumberSetting(decryptSite16(""), decryptSite17(""), 0.87, 0.1, 1.5, 0.01));
    private final NumberSetting orbitSpeed = registerSetting(new NumberSetting(decryptSite18(""), decryptSite19(""), 2.5, 0.1, 7.0, 0.1));
    private final NumberSetting angularSpeed = registerSetting(new NumberSetting(decryptSite20(""), decryptSite21(""), 0.3, 0.1, 1.0, 0.01));
    private final MultiStringOption options = registerSetting(new MultiStringOption(decryptSite22(""), decryptSite23(""), new String[]{decryptSite24(""), decryptSite25(""), decryptSite26(""), decryptSite27("")}, decryptSite28("")));
    private final StringListSetting directionGroup = registerSetting(new StringListSetting(decryptSite29(""), decryptSite30(""), decryptSite31(""), new String[]{decryptSite32(""), decryptSite33(""), decryptSite34("")}));

    private int orbitIndex;

    public SpeedModule() {
        super(decryptSite35(""), "", ModuleCategory3.MOVEMENT);
        movementMode.setCondition(() -> bypassMode.matchesValue(decryptSite36("")));
        boostGroup.setCondition(() -> bypassMode.matchesValue(decryptSite37("")));
        strafeSpeed.setCondition(() -> bypassMode.matchesValue(decryptSite38("")) && (movementMode.matchesValue(decryptSite39("")) || movementMode.matchesValue(decryptSite40(""))));
        orbitSpeed.setCondition(() -> bypassMode.matchesValue(decryptSite41("")));
        angularSpeed.setCondition(() -> bypassMode.matchesValue(decryptSite42("")));
        directionGroup.setCondition(() -> options.containsEntry(decryptSite43("")));
    }

    @Override
    public void onEnable() {
        orbitIndex = 0;
    }

    @EventHandler2
    private void onPreUpdate(MotionEvent snapshot) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || !ClientThread.isReady()) {
            return;
        }

        class_1309 target = AuraModule.target;
        if (target != null && target.method_5805()) {
            if (bypassMode.matchesValue("Grim")) {
                if (!options.containsEntry("Only While Pressing") || isMovementKeyHeld(client)) {
                    applyRotation(client, snapshot, getTargetPosition(client, target));
                }
            }
        }
    }

    @EventHandler2
    private void onPreMotion(PhaseEvent phaseEvent) {
        class_310 client = phaseEvent.getClient();
        if (client.field_1724 == null || client.field_1687 == null || !ClientThread.isReady()) {
            return;
        }

        class_1309 target = AuraModule.target;
        if (target != null && target.method_5805()) {
            if (bypassMode.matchesValue("Matrix")) {
                if (!options.containsEntry("Only While Pressing") || isMovementKeyHeld(client)) {
                    if (options.containsEntry("Auto Jump") && client.field_1724.method_24828()) {
                        client.field_1724.method_6043();
                    }
                    applyMovement(client, target);
                }
            }
        }
    }

    private class_243 getTargetPosition(class_310 client, class_1309 target) {
        class_243 playerPos = client.field_1724.method_73189();
        class_243 targetPos = target.method_73189();
        double speed = strafeSpeed.getValue().doubleValue();
        int direction = getDirection();

        if (options.containsEntry(decryptSite44(""))) {
            return computeStrafePosition(target, targetPos, speed, direction);
        }
        return computeMovementTarget(playerPos, targetPos, speed, direction, movementMode);
    }

    private class_243 computeStrafePosition(class_1309 entity, class_243 targetPos, double distance, int direction) {
        float yaw = entity.method_36454();

        if (movementMode.matchesValue(decryptSite45(""))) {
            return targetPos.method_1031(-Math.sin(Math.toRadians(yaw)) * distance * direction, 0.0, Math.cos(Math.toRadians(yaw)) * distance * direction);
        }

        double wave = Math.cos(System.currentTimeMillis() / 500.0) * distance * direction;
        return targetPos.method_1031(
                -Math.sin(Math.toRadians(yaw)) * distance + Math.cos(Math.toRadians(yaw)) * wave,
                0.0,
                Math.cos(Math.toRadians(yaw)) * distance + Math.sin(Math.toRadians(yaw)) * wave
        );
    }

    private class_243 computeMovementTarget(class_243 playerPos, class_243 targetPos, double distance, int direction, StringListSetting mode) {
        if (mode.matchesValue(decryptSite46(""))) {
            class_243[] corners = {
                    new class_243(targetPos.field_1352 - distance, playerPos.field_1351, targetPos.field_1350 - distance),
                    new class_243(targetPos.field_1352 - distance, playerPos.field_1351, targetPos.field_1350 + distance),
                    new class_243(targetPos.field_1352 + distance, playerPos.field_1351, targetPos.field_1350 + distance),
                    new class_243(targetPos.field_1352 + distance, playerPos.field_1351, targetPos.field_1350 - distance)
            };
            if (playerPos.method_1022(corners[orbitIndex]) < 0.5) {
                orbitIndex = (orbitIndex + direction + corners.length) % corners.length;
            }
            return corners[orbitIndex];
        }

        if (mode.matchesValue(decryptSite47(""))) {
            double phase = (System.currentTimeMillis() % 3600L) / 3600.0 * 4.0 * Math.PI;
            double theta = direction > 0 ? phase : 2.0 * Math.PI - phase;
            return new class_243(targetPos.field_1352 + Math.cos(theta) * distance, playerPos.field_1351, targetPos.field_1350 + Math.sin(theta) * distance);
        }

        return new class_243(targetPos.field_1352, playerPos.field_1351, targetPos.field_1350);
    }

    private void applyRotation(class_310 client, MotionEvent snapshot, class_243 targetPos) {
        class_243 toTarget = targetPos.method_1020(client.field_1724.method_73189()).method_1029();

        float yawOffset = RotationHandler.INSTANCE.getRotationOrDefault().getYaw();
        float yawDelta = class_3532.method_15393((float) Math.toDegrees(Math.atan2(toTarget.field_1350, toTarget.field_1352)) - 90.0f - yawOffset);

        boolean forward = false, backward = false, left = false, right = false;

        if (yawDelta >= -22.5f && yawDelta < 22.5f) {
            forward = true;
        } else if (yawDelta >= 22.5f && yawDelta < 67.5f) {
            forward = true;
            right = true;
        } else if (yawDelta >= 67.5f && yawDelta < 112.5f) {
            right = true;
        } else if (yawDelta >= 112.5f && yawDelta < 157.5f) {
            backward = true;
            right = true;
        } else if (yawDelta >= -67.5f && yawDelta < -22.5f) {
            forward = true;
            left = true;
        } else if (yawDelta >= -112.5f && yawDelta < -67.5f) {
            left = true;
        } else if (yawDelta >= -157.5f && yawDelta < -112.5f) {
            backward = true;
            left = true;
        } else {
            backward = true;
        }

        snapshot.setDirections(forward, backward, left, right);

        if (options.containsEntry(decryptSite48("")) && client.field_1724.method_24828()) {
            snapshot.setJumping(true);
        }
    }

    private void applyMovement(class_310 client, class_1309 target) {
        class_243 playerPos = client.field_1724.method_73189();
        class_243 targetPos = target.method_73189();
        double speed = orbitSpeed.getValue().doubleValue();
        int direction = getDirection();

        if (options.containsEntry(decryptSite49(""))) {
            applyStrafe(client, target, playerPos, targetPos, speed, direction);
        } else if (movementMode.matchesValue(decryptSite50(""))) {
            applyModeMovement(client, playerPos, targetPos, speed, direction);
        } else if (movementMode.matchesValue(decryptSite51(""))) {
            applyOrbit(client, playerPos, targetPos, speed, direction);
        }
    }

    private void applyStrafe(class_310 client, class_1309 target, class_243 playerPos, class_243 targetPos, double distance, int direction) {
        float yaw = target.method_36454();
        setMotionTowards(client, playerPos,
                targetPos.field_1352 - Math.sin(Math.toRadians(yaw)) * distance * direction,
                targetPos.field_1350 + Math.cos(Math.toRadians(yaw)) * distance * direction);
    }

    private void applyModeMovement(class_310 client, class_243 playerPos, class_243 targetPos, double distance, int direction) {
        class_243 waypoint = computeMovementTarget(playerPos, targetPos, distance, direction, movementMode);
        setMotionTowards(client, playerPos, waypoint.field_1352, waypoint.field_1350);
    }

    private void applyOrbit(class_310 client, class_243 playerPos, class_243 targetPos, double distance, int direction) {
        double angle = Math.atan2(playerPos.field_1350 - targetPos.field_1350, playerPos.field_1352 - targetPos.field_1352)
                + direction * angularSpeed.getValue().doubleValue() / Math.max(playerPos.method_1022(targetPos), distance);
        setMotionTowards(client, playerPos,
                targetPos.field_1352 + distance * Math.cos(angle),
                targetPos.field_1350 + distance * Math.sin(angle));
    }

    private void setMotionTowards(class_310 client, class_243 playerPos, double targetX, double targetZ) {
        float yaw = (float) Math.toDegrees(Math.atan2(targetZ - playerPos.field_1350, targetX - playerPos.field_1352)) - 90.0f;
        double speed = angularSpeed.getValue().doubleValue();
        client.field_1724.method_18800(-Math.sin(Math.toRadians(yaw)) * speed, client.field_1724.method_18798().field_1351, Math.cos(Math.toRadians(yaw)) * speed);
    }

    private int getDirection() {
        if (options.containsEntry(decryptSite52(""))) {
            if (directionGroup.matchesValue(decryptSite53(""))) return -1;
            if (directionGroup.matchesValue(decryptSite54(""))) return (System.currentTimeMillis() / 3000L) % 2 == 0 ? 1 : -1;
        }
        return 1;
    }

    private boolean isMovementKeyHeld(class_310 client) {
        return client.field_1690.field_1894.method_1434() || client.field_1690.field_1881.method_1434()
                || client.field_1690.field_1913.method_1434() || client.field_1690.field_1849.method_1434();
    }

    private static int[] decryptKeys2 = {0x3f1e08f5 ^ StringDecoder.getKey() ^ 0x7d570285, 0x89d5f0cf ^ StringDecoder.getKey() ^ 0x29140e32, 0x77f2660a ^ StringDecoder.getKey() ^ 0xdb80e961, 0xcea08957 ^ StringDecoder.getKey() ^ 0xce453789};
private static String decryptString(String encoded) {
	return StringDecoder.decodeString(encoded, decryptKeys2[0], 0x86e4f3e0 ^ StringDecoder.getKey() ^ 0x5667d94a);
}

// Each decryptSiteN links its own call site through BootstrapHost on first use and caches it in its cell.
private static String decryptSite0(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(0);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(0, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(0, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static MethodHandle bootstrap() {
	CallSiteCell cell = CallSiteCell.cells.get(1);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさとととあのふにち", bootstrapType()), null);
		} catch (ReflectiveOperationException exception) {
			cell = CallSiteCell.store(1, null, CallSiteCell.toError(exception));
		} catch (LinkageError error) {
			cell = CallSiteCell.store(1, null, error);
		}
	}
	return (MethodHandle) cell.get();
}

private static MethodType bootstrapType() {
	return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
}

private static MethodType stringType() {
	return MethodType.methodType(String.class, String.class);
}

private static MethodHandle decryptBootstrap() {
	CallSiteCell cell = CallSiteCell.cells.get(2);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(2, MethodHandles.lookup().findStatic(SpeedModule.class, "decryptString", stringType()), null);
		} catch (ReflectiveOperationException exception) {
			cell = CallSiteCell.store(2, null, CallSiteCell.toError(exception));
		} catch (LinkageError error) {
			cell = CallSiteCell.store(2, null, error);
		}
	}
	return (MethodHandle) cell.get();
}

private static String decryptSite1(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(3);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(3, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(3, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite2(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(4);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(4, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(4, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite3(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(5);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(5, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(5, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite4(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(6);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(6, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(6, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite5(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(7);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(7, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(7, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite6(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(8);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(8, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(8, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite7(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(9);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(9, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(9, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite8(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(10);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(10, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(10, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite9(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(11);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(11, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(11, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite10(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(12);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(12, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(12, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite11(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(13);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(13, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(13, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite12(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(14);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(14, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(14, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite13(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(15);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(15, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(15, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite14(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(16);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(16, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(16, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite15(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(17);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(17, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(17, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite16(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(18);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(18, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(18, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite17(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(19);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(19, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(19, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite18(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(20);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(20, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(20, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite19(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(21);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(21, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(21, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite20(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(22);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(22, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(22, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite21(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(23);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(23, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(23, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite22(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(24);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(24, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(24, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite23(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(25);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(25, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(25, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite24(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(26);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(26, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(26, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite25(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(27);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(27, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(27, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite26(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(28);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(28, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(28, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite27(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(29);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(29, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(29, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite28(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(30);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(30, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(30, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite29(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(31);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(31, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(31, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite30(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(32);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(32, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(32, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite31(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(33);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(33, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(33, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite32(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(34);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(34, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(34, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite33(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(35);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(35, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(35, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite34(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(36);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(36, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(36, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite35(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(37);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(37, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(37, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite36(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(38);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(38, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(38, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite37(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(39);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(39, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(39, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite38(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(40);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(40, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(40, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite39(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(41);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(41, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(41, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite40(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(42);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(42, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(42, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite41(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(43);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(43, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(43, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite42(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(44);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(44, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(44, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite43(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(45);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(45, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(45, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite44(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(46);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(46, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(46, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite45(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(47);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(47, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(47, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite46(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(48);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(48, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(48, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite47(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(49);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(49, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(49, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite48(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(50);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(50, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(50, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite49(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(51);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(51, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(51, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite50(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(52);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(52, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(52, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite51(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(53);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(53, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(53, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite52(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(54);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(54, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(54, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite53(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(55);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(55, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(55, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

private static String decryptSite54(String value) {
	CallSiteCell cell = CallSiteCell.cells.get(56);
	if (cell == null) {
		try {
			cell = CallSiteCell.store(56, CallSiteCell.createSite(bootstrap(), MethodHandles.lookup(), "いがさぐめよんよさとととあのふにち", stringType(), decryptBootstrap()), null);
		} catch (LinkageError error) {
			cell = CallSiteCell.store(56, null, error);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
	} catch (Throwable throwable) {
		throw CallSiteCell.rethrow(throwable);
	}
}

// Caches each linked value, or the error its linking raised, once per slot.
private static final class CallSiteCell {
	static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(57);
	final Object value;
	final LinkageError error;

	CallSiteCell(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
	}

	static CallSiteCell store(int index, Object value, LinkageError error) {
		cells.compareAndSet(index, null, new CallSiteCell(value, error));
		return cells.get(index);
	}

	Object get() {
		if (error != null) {
			throw error;
		}
		return value;
	}

	static Object createSite(MethodHandle bootstrap, Object... args) {
		try {
			Object result = bootstrap.invokeWithArguments(args);
			if (!(result instanceof CallSite)) {
				throw new ClassCastException();
			}
			if (!((CallSite) result).getTarget().type().equals(args[2])) {
				throw new WrongMethodTypeException();
			}
			return result;
		} catch (Error error) {
			throw error;
		} catch (Throwable throwable) {
			throw new BootstrapMethodError(throwable);
		}
	}

	static Object createConstant(MethodHandle bootstrap, Object... args) {
		try {
			if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
				throw new BootstrapMethodError();
			}
			return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
		} catch (Error error) {
			throw error;
		} catch (Throwable throwable) {
			throw new BootstrapMethodError(throwable);
		}
	}

	static LinkageError toError(ReflectiveOperationException exception) {
		if (exception.getCause() instanceof LinkageError) {
			return (LinkageError) exception.getCause();
		}
		LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
		if (exception instanceof IllegalAccessException) {
			error = new IllegalAccessError(exception.getMessage());
		}
		if (exception instanceof NoSuchMethodException) {
			error = new NoSuchMethodError(exception.getMessage());
		}
		if (exception instanceof NoSuchFieldException) {
			error = new NoSuchFieldError(exception.getMessage());
		}
		error.initCause(exception.getCause() == null ? exception : exception.getCause());
		return error;
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
}
