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
    public void method_45729(String message) { method_52787(new class_7472(message)); }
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
    class_2596<?> p;
    while ((p = standin$pending.poll()) != null) {
        if (p instanceof class_2708 q) method_11157(q);
        else if (p instanceof class_2761 q) method_11079(q);
        else if (p instanceof class_2743 q) method_11132(q);
        else if (p instanceof class_7439 q) method_43596(q);
        else if (p instanceof class_5892 q) method_34075(q);
        else if (p instanceof class_2775 q) method_11150(q);
        else if (p instanceof class_2653 q) method_11109(q);
        else if (p instanceof class_2637 q) method_11100(q);
        else if (p instanceof class_3944 q) method_17587(q);
        else if (p instanceof class_2668 q) method_11085(q);
        else if (p instanceof class_2663 q) method_11148(q);
        else if (p instanceof class_8143 q) method_49034(q);
        else if (p instanceof class_2720 q) method_52784(q);
        else if (p instanceof class_2661 q) method_52781(q);
        else if (p instanceof class_2670 q) method_52782(q);
        else if (p instanceof class_6373 q) method_52783(q);
    }
    }
    public void method_45730(String command) { method_52787(new class_7472("/" + command)); }
    public class_642 method_45734() { return field_45588.method_1558(); }
    public String method_52790() { return "vanilla"; }
}
