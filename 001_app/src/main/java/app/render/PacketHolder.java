/*
 * Cancellable event that wraps a network packet together with whether it is being sent or
 * received. Handlers can replace both the packet and the direction through the setters.
 */
package app.render;

import net.minecraft.class_2596;

public class PacketHolder extends PointBase {

    private class_2596<?> packet;
    private Direction direction;

    public class_2596<?> getPacket() {
        return packet;
    }

    public void setPacket(class_2596<?> newPacket) {
        this.packet = newPacket;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction newDirection) {
        this.direction = newDirection;
    }

    public PacketHolder(class_2596<?> newPacket, Direction newDirection) {
        this.packet = newPacket;
        this.direction = newDirection;
    }

    public boolean isSend() {
        // Throws NullPointerException if the direction was set to null, because equals is called
        // on the field itself.
        return direction.equals(Direction.SEND);
    }

    public boolean isReceive() {
        return direction.equals(Direction.RECEIVE);
    }

    public static enum Direction {
        SEND,
        RECEIVE;
    }
}
