/*
 * Wraps a DrawContext2 and releases it once: the first release clears
 * RenderFacade.currentRenderer, then closes the context.
 */
package app.render;

public final class ResourceCloser extends DeferredDrawWrapper {
    private boolean closed;

    public ResourceCloser(DrawContext2 drawContext) {
        super(drawContext);
    }

    public void release() {
        if (!this.closed) {
            this.closed = true;
            RenderFacade.currentRenderer.remove();
            this.drawContext.close();
        }
    }
}
