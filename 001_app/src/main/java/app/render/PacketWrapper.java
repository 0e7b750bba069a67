/*
 * Cancellable event pairing a class_2596 packet with its direction. isSending and isReceiving
 * compare that direction with the enum constants.
 */
package app.render;

import net.minecraft.class_2596;

public final class PacketWrapper extends CancellableEvent {
  private final PacketDirection direction;
  
  private final class_2596<?> packet;
  
  public PacketWrapper(PacketDirection direction, class_2596<?> packet) {
    this.direction = direction;
    this.packet = packet;
  }
  
  public PacketDirection getDirection() {
    return this.direction;
  }
  
  public class_2596<?> getPacket() {
    return this.packet;
  }
  
  /**
   * A null direction makes both isSending and isReceiving return false.
   */
  public boolean isSending() {
    return (this.direction == PacketDirection.SEND);
  }
  
  public boolean isReceiving() {
    return (this.direction == PacketDirection.RECEIVE);
  }
  
  public enum PacketDirection {
    SEND, RECEIVE;
  }
}
