/*
 * Runs deferred draw callbacks against a DrawSession, guarding each one. The first throwable from
 * any callback, or from closing, closes the session, marks the handle failed and closed, and is
 * reported once to the FallbackRenderer. After a failure or shutdown, actions are skipped, boolean
 * queries return false and float queries return 0f.
 */
package app.render;

public final class FallbackTextureHandle extends DeferredDrawWrapper {
    private final FallbackRenderer handler;
    private boolean failed;
    private boolean closed;

    public FallbackTextureHandle(FallbackRenderer handler, DrawSession drawContext) {
        super(drawContext);
        this.handler = handler;
    }

    @Override
    public void runNow(Runnable runnable) {
        if (failed || closed) {
            return;
        }
        try {
            runnable.run();
        } catch (Throwable throwable) {
            handleFailure(throwable);
        }
    }

    @Override
    public boolean resolveBoolean(BooleanRenderable renderable) {
        if (failed || closed) {
            return false;
        }
        try {
            return renderable.render();
        } catch (Throwable throwable) {
            handleFailure(throwable);
            return false;
        }
    }

    @Override
    public float resolveFloat(FloatRenderable renderable) {
        if (failed || closed) {
            return 0f;
        }
        try {
            return renderable.render();
        } catch (Throwable throwable) {
            handleFailure(throwable);
            return 0f;
        }
    }

    /**
     * Repeated calls do nothing. A throwable from close is passed to the handler the same way a
     * callback failure is.
     */
    public void shutdown() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            this.drawContext.close();
        } catch (Throwable throwable) {
            handleFailure(throwable);
        }
    }

    private void handleFailure(Throwable throwable) {
        if (failed) {
            return;
        }
        // Only the first failure reaches the handler. Later failures stop at the guard above.
        failed = true;
        try {
            this.drawContext.close();
        } catch (Throwable cleanupFailure) {
            // A cleanup failure is attached to the original throwable rather than replacing it, so
            // the handler still receives the first cause.
            throwable.addSuppressed(cleanupFailure);
        }
        closed = true;
        handler.onFailure(throwable);
    }
}
