package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_463;
import net.minecraft.class_471;
import net.minecraft.class_476;
import net.minecraft.class_497;
import net.minecraft.class_498;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Runs queued actions through two task schedulers and holds back the movement
 * input while an action is running.
 */

public final class ClientThread implements Initializer {

    private static int[] keys = {0x59ccf1c2 ^ StringDecoder.seed() ^ 0xbe1da3a,
            0x2252922f ^ StringDecoder.seed() ^ 0x278fdff4,
            0xa5ecd719 ^ StringDecoder.seed() ^ 0x6c3d2c56,
            0x1d690b1f ^ StringDecoder.seed() ^ 0x63807ce0};
    public static final TaskScheduler primaryTasks = new TaskScheduler();
    public static final TaskScheduler secondaryTasks = new TaskScheduler();
    private static final Queue<Runnable> pendingActions = new ConcurrentLinkedQueue<>();
    private static final int UNUSED_A = 0;
    private static final int UNUSED_B = 0;
    private static final int UNUSED_C = 0;
    private static boolean ready = true;

    private ClientThread() {
    }

    /**
     * Runs the due tasks of both schedulers and starts the next pending action once both are idle.
     */
    
    public static void processQueue() {
        primaryTasks.runDueTasks();
        secondaryTasks.runDueTasks();
        InventoryUtils.clearQueues();
        if (primaryTasks.isIdle() && secondaryTasks.isIdle() && !pendingActions.isEmpty()) {
            Runnable action = pendingActions.poll();
            if (action != null) {
                runAction(action);
            }
        }
    }

    /**
     * Delegates to processQueue.
     */
    
    public static void onClientTick() {
        processQueue();
    }

    /**
     * Runs the due tasks of the secondary scheduler only.
     */
    
    public static void runSecondaryTasks() {
        secondaryTasks.runDueTasks();
    }

    /**
     * Unblocks the event when InventoryMove allows it, and clears all input while an action is running.
     */
    
    public static void handleMotion(MotionEvent event) {
        if (event == null) return;

        InventoryMove invMove = InventoryMove.getInstance();
        if (invMove != null && invMove.isEnabled3() && invMove.shouldIgnoreScreen()) {
            event.setBlocked(false);
        }

        if (!ready) {
            event.applyState(false, false, false, false);
            event.setFrozen(false);
            event.setBlocked(false);
        }
    }

    /**
     * Runs the action as the current mode requires, or queues it while a scheduler is busy.
     */
    
    public static void runAction(Runnable action) {
        if (action == null) return;
        if (primaryTasks.isIdle() && secondaryTasks.isIdle()) {
            String mode = currentMode();
            // matched by hash first, so only the candidate constant gets decoded
            int modeIndex = -1;
            switch (mode.hashCode()) {
                case -1955878649:
                    if (mode.equals(decodeConst0(""))) {
                        modeIndex = 5;
                    }
                    break;
                case -912404296:
                    if (mode.equals(decodeConst1(""))) {
                        modeIndex = 1;
                    }
                    break;
                case -495240450:
                    if (mode.equals(decodeConst2(""))) {
                        modeIndex = 2;
                    }
                    break;
                case -441313278:
                    if (mode.equals(decodeConst3(""))) {
                        modeIndex = 3;
                    }
                    break;
                case 935423623:
                    if (mode.equals(decodeConst4(""))) {
                        modeIndex = 4;
                    }
                    break;
                case 1154553036:
                    if (mode.equals(decodeConst5(""))) {
                        modeIndex = 0;
                    }
                    break;
                default:
                    break;
            }
            switch (modeIndex) {
                case 0:
                    primaryTasks
                            .clear()
                            .queueAction(0, new ActionBase() {
                                @Override
                                public void perform() {
                                    ClientThread.markNotReady();
                                }
                            })
                            .queueAction(1, new RunnableAction(action))
                            .queueAction(0, new ActionBase() {
                                @Override
                                public void perform() {
                                    ClientThread.scheduleRestore();
                                }
                            });
                    break;
                case 1:
                case 2:
                case 3:
                    primaryTasks
                            .clear()
                            .queueAction(0, new ActionBase() {
                                @Override
                                public void perform() {
                                    ClientThread.markNotReady();
                                }
                            })
                            .queueAction(0, new RunnableAction(action))
                            .queueAction(0, new ActionBase() {
                                @Override
                                public void perform() {
                                    ClientThread.scheduleRestore();
                                }
                            });
                    break;
                case 4:
                case 5:
                    action.run();
                    break;
                default:
                    action.run();
                    break;
            }
        } else {
            pendingActions.offer(action);
        }
    }

    /**
     * Marks the start of an action and releases the movement bindings.
     */
    
    public static void markNotReady() {
        ready = false;
        secondaryTasks.clear();
        releaseBindings();
    }

    /**
     * Schedules the cleanup that restores user-driven movement keys after an action completes.
     */
    
    public static void scheduleRestore() {
        TaskScheduler restore = secondaryTasks
                .clear()
                .scheduleTicks(0, new ActionBase() {
                    @Override
                    public void perform() {
                        ClientThread.releaseBindings();
                    }
                });

        if (pendingActions.isEmpty()) {
            restore
                    .scheduleTicks(0, new ActionBase() {
                        @Override
                        public void perform() {
                            ClientThread.resetPlayerState();
                        }
                    })
                    .scheduleTicks(0, new ActionBase() {
                        @Override
                        public void perform() {
                            InventoryUtils.closeScreen(true);
                        }
                    })
                    .scheduleTicks(0, new ActionBase() {
                        @Override
                        public void perform() {
                            ClientThread.finishReset();
                        }
                    });
        } else {
            restore.scheduleTicks(0, new ActionBase() {
                @Override
                public void perform() {
                    ClientThread.finishReset();
                }
            });
        }
    }

    /**
     * Releases all movement bindings.
     */
    
    public static void releaseBindings() {
        if (mc.field_1690 != null) {
            for (class_304 binding : bindings()) {
                binding.method_23481(false);
            }
            clearKeyState();
        }
    }

    /**
     * Sets each movement binding to the physical state of its key.
     */
    
    public static void refreshKeyStates() {
        if (mc.field_1690 == null || mc.method_22683() == null) return;
        for (class_304 binding : bindings()) {
            binding.method_23481(isKeyActive(binding));
        }
    }

    /**
     * Returns true when a screen is open that is none of the excluded screen types;
     * in one mode class_476 screens are excluded as well.
     */
    
    public static boolean isCustomScreen() {
        if (mc.field_1755 == null) return false;
        return !(mc.field_1755 instanceof class_408)
                && !(mc.field_1755 instanceof class_498)
                && !(mc.field_1755 instanceof class_471)
                && !(mc.field_1755 instanceof class_463)
                && !(mc.field_1755 instanceof class_497)
                && (!decodeConst6("").equals(currentMode()) || !(mc.field_1755 instanceof class_476));
    }

    /**
     * Drops all queued work and restores the key states.
     */
    
    public static void reset() {
        primaryTasks.clear();
        secondaryTasks.clear();
        pendingActions.clear();
        ready = true;
        refreshKeyStates();
        syncKeyState();
    }

    /**
     * Returns whether no action is currently holding back the input.
     */
    
    public static boolean isReady() {
        return ready;
    }

    /**
     * Returns whether both schedulers are idle and no action is pending.
     */
    
    public static boolean isFullyIdle() {
        return primaryTasks.isIdle() && secondaryTasks.isIdle() && pendingActions.isEmpty();
    }

    /**
     * Completes the restore phase after any follow-up reset steps have finished.
     */
    
    private static void finishReset() {
        ready = true;
        refreshKeyStates();
        syncKeyState();
    }

    /**
     * Sets the field_1867 binding to the physical state of its key.
     */
    
    private static void syncKeyState() {
        if (mc.field_1690 == null || mc.method_22683() == null) return;
        mc.field_1690.field_1867.method_23481(isKeyActive(mc.field_1690.field_1867));
    }

    /**
     * Releases the field_1867 binding.
     */
    
    private static void clearKeyState() {
        if (mc.field_1690 != null) {
            mc.field_1690.field_1867.method_23481(false);
        }
    }

    /**
     * Releases the field_1867 binding and clears the player's sprinting flag.
     */
    
    private static void resetPlayerState() {
        clearKeyState();
        if (mc.field_1724 != null) {
            mc.field_1724.method_5728(false);
        }
    }

    /**
     * Returns the normalized InventoryMove mode, or a default mode when it is disabled.
     */
    
    private static String currentMode() {
        InventoryMove invMove = InventoryMove.getInstance();
        return invMove != null && invMove.isEnabled3()
                ? normalizeMode(invMove.getMode())
                : decodeConst7("");
    }

    /**
     * Maps mode names onto the names this class works with.
     */
    
    private static String normalizeMode(String mode) {
        if (mode == null) return decodeConst8("");
        // matched by hash first, so only the candidate constant gets decoded
        int modeIndex = -1;
        switch (mode.hashCode()) {
            case -578282515:
                if (mode.equals(decodeConst9(""))) {
                    modeIndex = 4;
                }
                break;
            case -158757970:
                if (mode.equals(decodeConst10(""))) {
                    modeIndex = 5;
                }
                break;
            case 681199668:
                if (mode.equals(decodeConst11(""))) {
                    modeIndex = 2;
                }
                break;
            case 1696908695:
                if (mode.equals(decodeConst12(""))) {
                    modeIndex = 3;
                }
                break;
            case 1816346786:
                if (mode.equals(decodeConst13(""))) {
                    modeIndex = 0;
                }
                break;
            case 1817300098:
                if (mode.equals(decodeConst14(""))) {
                    modeIndex = 1;
                }
                break;
            default:
                break;
        }
        return switch (modeIndex) {
            case 0, 1 -> decodeConst15("");
            case 2 -> decodeConst16("");
            case 3 -> decodeConst17("");
            case 4 -> decodeConst18("");
            case 5 -> decodeConst19("");
            default -> mode;
        };
    }

    /**
     * Returns the movement bindings that are held back while an action runs.
     */
    
    private static List<class_304> bindings() {
        return List.of(
                mc.field_1690.field_1894, 
                mc.field_1690.field_1881, 
                mc.field_1690.field_1913, 
                mc.field_1690.field_1849, 
                mc.field_1690.field_1903, 
                mc.field_1690.field_1867
        );
    }

    /**
     * Reads the physical state of the key or mouse button bound to the binding.
     */
    
    private static boolean isKeyActive(class_304 binding) {
        if (mc.method_22683() == null) return false;
        class_3675.class_306 bound = class_3675.method_15981(binding.method_1428());
        class_1041 window = mc.method_22683();
        long handle = window.method_4490();
        return switch (bound.method_1442()) {
            case field_1668 -> class_3675.method_15987(window, bound.method_1444());
            case field_1672 -> GLFW.glfwGetMouseButton(handle, bound.method_1444()) == GLFW.GLFW_PRESS;
            default -> false;
        };
    }

    /**
     * Base for actions queued on a scheduler.
     */
    
    private static abstract class ActionBase implements Action {
    }

    /**
     * Bridges runnable callbacks into the scheduler's action interface.
     */
    
    private static final class RunnableAction extends ActionBase {
        private final Runnable action;

        private RunnableAction(Runnable action) {
            this.action = action;
        }

        @Override
        public void perform() {
            if (action != null) {
                action.run();
            }
        }
    }

    private static String いぢべたらおふどか(String encoded) {
        return StringDecoder.decode(encoded, keys[0], 0x345a9530 ^ StringDecoder.seed() ^ 0xfd20ebb4);
    }

    private static String decodeConst0(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(0); if (cell == null) { try { cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(0, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                MethodHandle.class
        });
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] { String.class });
    }

    private static MethodHandle decodeHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(
                        ClientThread.class,
                        "\u3044\u3062\u3079\u305f\u3089\u304a\u3075\u3069\u304b",
                        decodeType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static String decodeConst1(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(3); if (cell == null) { try { cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(3, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst2(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(4); if (cell == null) { try { cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(4, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst3(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(5); if (cell == null) { try { cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(5, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst4(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(6); if (cell == null) { try { cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(6, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst5(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(7); if (cell == null) { try { cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(7, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst6(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(8); if (cell == null) { try { cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(8, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst7(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(9); if (cell == null) { try { cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(9, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst8(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(10); if (cell == null) { try { cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(10, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst9(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(11); if (cell == null) { try { cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(11, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst10(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(12); if (cell == null) { try { cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(12, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst11(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(13); if (cell == null) { try { cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(13, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst12(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(14); if (cell == null) { try { cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(14, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst13(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(15); if (cell == null) { try { cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(15, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst14(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(16); if (cell == null) { try { cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(16, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst15(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(17); if (cell == null) { try { cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(17, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst16(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(18); if (cell == null) { try { cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(18, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst17(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(19); if (cell == null) { try { cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(19, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst18(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(20); if (cell == null) { try { cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(20, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static String decodeConst19(String encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(21); if (cell == null) { try { cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", decodeType(), decodeHandle()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(21, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); } }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
