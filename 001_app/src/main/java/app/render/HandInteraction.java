/*
 * Event recording whether a primary or secondary interaction happened, with the hand optional;
 * both values are fixed at construction.
 */
package app.render;

/**
 * Event carrying an interaction type and, optionally, the hand used.
 */
public final class HandInteraction extends CancellableEvent {

    public static final byte TYPE_PRIMARY = 0;
    public static final byte TYPE_SECONDARY = 1;

    /**
     * Not checked against the two constants, so any byte is stored.
     */
    private final byte type;
    private final net.minecraft.class_1268 hand;

    public HandInteraction(byte type) {
        // The cast selects the two-argument constructor, leaving hand null.
        this(type, (net.minecraft.class_1268) null);
    }

    public HandInteraction(byte type, net.minecraft.class_1268 hand) {
        this.type = type;
        this.hand = hand;
    }

    /** TYPE_PRIMARY or TYPE_SECONDARY. */
    public byte getType() { return type; }

    /**
     * Which hand was used, or null when none was given.
     */
    public net.minecraft.class_1268 getHand() { return hand; }
}
