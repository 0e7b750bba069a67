// Stand-in for Minecraft (intermediary names): client play network handler, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 extends class_8673 {
    public class_638 field_3699;
    private final Map<UUID, class_640> standin$players = new LinkedHashMap<>();
    private final Deque<class_2596<?>> standin$pending = new ArrayDeque<>();
    public class_634(class_310 client, class_638 world) { super(client); this.field_3699 = world; }
    public class_640 method_2871(UUID id) { return standin$players.get(id); }
    public void standin$addPlayer(class_640 entry) { standin$players.put(entry.method_2966().id(), entry); }
    /**
     * Sends the bare text; Minecraft's chat packet also carries a timestamp, salt and signature.
     */
    public void method_45729(String message) { method_52787(new class_7472(message)); }
    /**
     * Empty here, like most handlers below; Minecraft applies each of these packets to the client
     * state.
     */
    public void method_11157(class_2708 packet) { }
    public void method_11079(class_2761 packet) { field_3699.method_29089(packet.method_11871(), packet.method_11873()); }
    public void method_11132(class_2743 packet) { }
    public void method_43596(class_7439 packet) { }
    public void method_34075(class_5892 packet) { }
    public void method_11150(class_2775 packet) { }
    public void method_11109(class_2653 packet) { }
    public void method_11100(class_2637 packet) { }
    public void method_17587(class_3944 packet) { }
    public void method_11085(class_2668 packet) { }
    public void method_11148(class_2663 packet) { }
    public void method_49034(class_8143 packet) { }
    public void standin$receive(class_2596<?> packet) { standin$pending.add(packet); }
    public void standin$deliverPending() {
    class_2596<?> packet;
    while ((packet = standin$pending.poll()) != null) {
        if (packet instanceof class_2708 typed) method_11157(typed);
        else if (packet instanceof class_2761 typed) method_11079(typed);
        else if (packet instanceof class_2743 typed) method_11132(typed);
        else if (packet instanceof class_7439 typed) method_43596(typed);
        else if (packet instanceof class_5892 typed) method_34075(typed);
        else if (packet instanceof class_2775 typed) method_11150(typed);
        else if (packet instanceof class_2653 typed) method_11109(typed);
        else if (packet instanceof class_2637 typed) method_11100(typed);
        else if (packet instanceof class_3944 typed) method_17587(typed);
        else if (packet instanceof class_2668 typed) method_11085(typed);
        else if (packet instanceof class_2663 typed) method_11148(typed);
        else if (packet instanceof class_8143 typed) method_49034(typed);
        else if (packet instanceof class_2720 typed) method_52784(typed);
        else if (packet instanceof class_2661 typed) method_52781(typed);
        else if (packet instanceof class_2670 typed) method_52782(typed);
        else if (packet instanceof class_6373 typed) method_52783(typed);
    }
    }
    /**
     * Sent as a slash-prefixed chat packet; Minecraft sends commands in their own command packet.
     */
    public void method_45730(String command) { method_52787(new class_7472("/" + command)); }
    public class_642 method_45734() { return field_45588.method_1558(); }
    /**
     * Fixed here; Minecraft returns the brand the server reported.
     */
    public String method_52790() { return "vanilla"; }
}
