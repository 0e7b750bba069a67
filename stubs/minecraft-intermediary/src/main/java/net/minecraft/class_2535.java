// Stand-in for Minecraft (intermediary names): client connection, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import io.netty.channel.ChannelFutureListener;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.net.SocketAddress;

public class class_2535 {
    private final SocketAddress standin$address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    public final List<class_2596<?>> standin$sent = new ArrayList<>();
    public void method_10752(class_2596<?> packet, ChannelFutureListener listener) { standin$sent.add(packet); }
    public void method_10743(class_2596<?> packet) { method_10752(packet, null); }
    public SocketAddress method_10755() { return standin$address; }
}
