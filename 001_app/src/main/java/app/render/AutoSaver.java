/*
 * Runs a caller-supplied Runnable periodically on one low-priority daemon thread and records when
 * the last run succeeded. start schedules it at a fixed rate, stop clears the shared running flag
 * and cancels the task, and shutdown stops and then closes the executor, so shutdown belongs last.
 * The thread name and the start-up warning text come from decryptSite and decryptSiteAlt. Each of
 * these lazily builds a CallSite through a static bootstrap method on BootstrapHost, caches it in
 * a CallSiteCell slot, and invokes its target with the given string.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Automatically saves configuration at regular intervals
 */
public class AutoSaver {
    private static final long SAVE_INTERVAL_MS = 30000; // 30 seconds
    private static final long INITIAL_DELAY_MS = 10000; // 10 seconds
    
    private final ScheduledExecutorService executor;
    private final Runnable action;
    private final AtomicBoolean running;
    private final AtomicLong lastSaveTime;
    private final Object lock = new Object();
    
    private ScheduledFuture<?> task;
    
    public AutoSaver(Runnable action) {
        this.action = action;
        this.running = new AtomicBoolean(false);
        this.lastSaveTime = new AtomicLong(0);
        // Daemon status keeps this thread from holding the JVM open at exit, and minimum priority
        // lets other threads go first when the CPU is busy.
        this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, decryptSite(""));
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        });
    }
    
    /**
     * Start auto-save with initial delay
     */
    public void start() {
        // compareAndSet makes start idempotent: a second call while running schedules nothing and
        // logs nothing.
        if (running.compareAndSet(false, true)) {
            // The first run comes 10 s after start and then every 30 s, at 10 s, 40 s, 70 s and so
            // on. Because the rate is fixed, a run that overruns the interval is followed at once
            // by the next run, never by an overlapping one.
            task = executor.scheduleAtFixedRate(
                this::autoSave,
                INITIAL_DELAY_MS,
                SAVE_INTERVAL_MS,
                TimeUnit.MILLISECONDS
            );
            ConsoleLog.printWarning(decryptSiteAlt("")); // Only shows when started
        }
    }

    /**
     * Computed once at class initialisation from StringDecoder.seed(); decryptString passes
     * xorKeys[0] to StringDecoder.decodeString.
     */
    private static int[] xorKeys = {
        0x5f5393f2 ^ StringDecoder.seed() ^ 0x1F956C13,
        0x6ebe5870 ^ StringDecoder.seed() ^ 0xc210c590,
        0xbbb9cddb ^ StringDecoder.seed() ^ 0x7DC4DB2B,
        0x26c6dc75 ^ StringDecoder.seed() ^ 0xF775EED0
    };

    /**
     * Perform auto-save with error handling
     */
    private void autoSave() {
        // Lets a run that was already queued or starting when stop cleared the flag exit without
        // calling action.
        if (!running.get()) return;
        
        // lock is taken only here, so at most one action.run() proceeds at a time through
        // autoSave.
        synchronized (lock) {
            try {
                action.run();
                // Set only after a successful run, so getLastSaveTime returns 0 until the first
                // save completes.
                lastSaveTime.set(System.currentTimeMillis());
            } catch (Exception e) {
                ConsoleLog.printInfo("AutoConfiguration: AutoSave failed! " + e.getMessage());
            }
        }
    }
    
    /**
     * Stop auto-save
     */
    public void stop() {
        running.set(false);
        if (task != null) {
            // task is null if start was never called. Passing false lets a run already in progress
            // finish rather than interrupting action.
            task.cancel(false);
        }
    }
    
    /**
     * Shutdown executor
     */
    public void shutdown() {
        stop();
        executor.shutdown();
        try {
            // Waits up to 3 seconds for a run in progress, then forces shutdownNow, which
            // interrupts the worker.
            if (!executor.awaitTermination(3, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            // Restores the interrupt status that the catch consumed, so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Get last save time
     */
    public long getLastSaveTime() {
        return lastSaveTime.get();
    }
    
    /**
     * Check if running
     */
    public boolean isRunning() {
        return running.get();
    }

    private static String decryptString(String s) {
        return StringDecoder.decodeString(s, xorKeys[0], 0x7D64A2DE ^ StringDecoder.seed() ^ 0xBADA2BA9);
    }

    private static String decryptSite(String p0) {
        // Slot 0 caches this method's CallSite. It is built on first use from bootstrapHandle, the
        // current lookup, a name, decryptType and decryptTarget.
        app.render.AutoSaver.CallSiteCell cell = CallSiteCell.cells
                .get(0);
        if (cell == null) {
            try {
                // If two threads race here, keep stores only the first cell, and both threads use
                // that cell.
                cell = CallSiteCell.keep(0, CallSiteCell
                        .site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                decryptType(), decryptTarget()),
                        null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached as well, so linking is not retried later.
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (String)String, which is why the
            // result is cast to String. cell.get() rethrows a cached LinkageError, so a failed
            // link fails the same way on every call.
            return (String) CallSite.class.cast(cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unwrapped, whether it is checked or not.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        app.render.AutoSaver.CallSiteCell cell = CallSiteCell.cells
                .get(1);
        if (cell == null) {
            try {
                // Slot 1 caches the static BootstrapHost method that matches bootstrapType. Lookup
                // failures become LinkageErrors through failure and are cached.
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return MethodHandle.class.cast(cell.get());
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class,
                MethodType.class, MethodHandle.class };
        return MethodType.methodType(CallSite.class, ptypes);
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = { String.class };
        return MethodType.methodType(String.class, ptypes);
    }

    private static MethodHandle decryptTarget() {
        app.render.AutoSaver.CallSiteCell cell = CallSiteCell.cells
                .get(2);
        if (cell == null) {
            try {
                // Slot 2 caches a handle to decryptString, which both call sites receive as the
                // extra bootstrap argument.
                cell = CallSiteCell.keep(2, MethodHandles.lookup()
                        .findStatic(AutoSaver.class, "decryptString", decryptType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(2, null,
                        CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        return MethodHandle.class.cast(cell.get());
    }

    private static String decryptSiteAlt(String p0) {
        // Works like decryptSite but is cached in slot 3, so each of the two methods links its own
        // CallSite.
        app.render.AutoSaver.CallSiteCell cell = CallSiteCell.cells
                .get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell
                        .site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                decryptType(), decryptTarget()),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) CallSite.class.cast(cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static final class CallSiteCell {
        /**
         * Four slots: 0 for decryptSite, 1 for bootstrapHandle, 2 for decryptTarget and 3 for
         * decryptSiteAlt.
         */
        static final AtomicReferenceArray<app.render.AutoSaver.CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static {
            cells = new AtomicReferenceArray<app.render.AutoSaver.CallSiteCell>(
                    4);
        }

        static app.render.AutoSaver.CallSiteCell keep(int key,
                Object value,
                LinkageError error) {
            // compareAndSet from null means the first stored cell wins. Every later call,
            // including one that reports a failure, returns the existing cell.
            cells.compareAndSet(key, (app.render.AutoSaver.CallSiteCell) ((null)),
                    new app.render.AutoSaver.CallSiteCell(value, error));
            return CallSiteCell.cells
                    .get(key);
        }

        Object get() {
            if ((this.error != null))
                throw this.error;
            return this.value;
        }

        /**
         * Maps a reflective exception to a LinkageError. It returns the cause if that is already a
         * LinkageError. Otherwise it picks IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by type, or IncompatibleClassChangeError for anything else, and sets
         * the original cause, or the exception itself, as its cause.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if ((reflective.getCause() instanceof LinkageError))
                return (LinkageError) reflective.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if ((reflective instanceof IllegalAccessException))
                error = new IllegalAccessError(reflective.getMessage());
            if ((reflective instanceof NoSuchMethodException))
                error = new NoSuchMethodError(reflective.getMessage());
            if ((reflective instanceof NoSuchFieldException))
                error = new NoSuchFieldError(reflective.getMessage());
            error.initCause(((reflective.getCause() == null) ? reflective : reflective.getCause()));
            return error;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, name, MethodType and target, so args[2] is the expected
                // type. A CallSite whose target has any other type is rejected.
                Object site = bootstrap.invokeWithArguments(args);
                if ((!(site instanceof CallSite)))
                    throw new ClassCastException();
                if ((!CallSite.class.cast(site).getTarget().type().equals(args[2])))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only bootstrap handles with at least two parameters, the first being a
                // Lookup. It then passes the bootstrap result through identity for args[2] taken
                // as a Class, which checks that the result converts to that type.
                if ((bootstrap.type().parameterCount() < 2) ||
                        (!MethodHandles.Lookup.class.equals(bootstrap.type().parameterType(0))))
                    throw new BootstrapMethodError();
                return MethodHandles
                        .identity((Class<?>) args[2]).invoke(bootstrap
                                .invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Java's inference makes T RuntimeException at call sites, so checked throwables pass
         * through without a throws clause. The return type lets callers write throw pass(t),
         * although the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
