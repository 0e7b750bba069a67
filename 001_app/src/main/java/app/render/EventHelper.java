/*
 * Translates marker events into the event types that EventManager dispatches, posts the translated
 * event, and copies a cancellation back onto the source. wrapEvent checks types in a fixed order
 * and returns the first match. When nothing matches it returns null, and nothing is posted.
 */
package app.render;

public final class EventHelper {
    private EventHelper() {
    }

    // Converts the event, posts it, and carries a cancellation back to the original event.
    public static void cancelEvent(Marker event) {
        if (event != null) {
            Event wrapped = wrapEvent(event);
            if (wrapped != null) {
                // Posting happens before the check so handlers get the chance to cancel the
                // wrapped event; cancellation is copied back only to a CancellableEvent source,
                // and is never cleared.
                EventManager.post(wrapped);
                if (wrapped instanceof PointBase cancellable
                        && cancellable.isCancelled()
                        && event instanceof CancellableEvent legacy) {
                    legacy.setCancelled(true);
                }
            }
        }
    }

    private static Event wrapEvent(Marker event) {
        if (event instanceof PhaseEvent phaseEvent) {
            // Only the pre phase produces an UpdateEvent; a post phase returns null and is not
            // posted.
            return phaseEvent.isPre() ? new UpdateEvent() : null;
        }
        if (event instanceof KeyInputEvent keyInput) {
            return new KeyEvent(keyInput.screen(), keyInput.type(), keyInput.key(), keyInput.action());
        }
        if (event instanceof PacketWrapper attack) {
            PacketHolder packetEvent = new PacketHolder(attack.getPacket(), toDirection(attack.getDirection()));
            // The source's existing cancellation is carried forward, so listeners see the packet
            // as already cancelled.
            packetEvent.setCancelled(attack.isCancelled());
            return packetEvent;
        }
        if (event instanceof MotionEvent motion) {
            return new MutableToggles(motion.getState());
        }
        if (event instanceof Vector2 vector) {
            return new Point2D(vector.getX(), vector.getY());
        }
        if (event instanceof InteractEntityEvent interact) {
            return new EntityHolder(interact.getEntity());
        }
        if (event instanceof PositionWrapper position) {
            return new Vec3Holder(position.getPosition());
        }
        if (event instanceof ItemStackPair pair) {
            return new ItemStackPair2(pair.getFirst(), pair.getSecond());
        }
        if (event instanceof EntityTarget2 entityTarget) {
            return new EntityTarget(entityTarget.getTarget());
        }
        if (event instanceof ValueWrapper value) {
            // A null setting yields a null name instead of a null dereference.
            return new OptionValue(value.getSetting() != null ? value.getSetting().getName() : null, value.getValue());
        }
        if (event instanceof RenderContext context) {
            return new MatrixTickContext(context.getStack(), context.getTickDelta());
        }
        return event instanceof PhaseTracker phaseTracker ? new EntityAction(phaseTracker.getAction()) : null;
    }

    private static PacketHolder.Direction toDirection(PacketWrapper.PacketDirection direction) {
        // Any direction other than SEND, including null, maps to RECEIVE.
        return direction == PacketWrapper.PacketDirection.SEND ? PacketHolder.Direction.SEND : PacketHolder.Direction.RECEIVE;
    }
}
