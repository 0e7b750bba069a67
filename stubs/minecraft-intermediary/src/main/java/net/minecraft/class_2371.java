// Stand-in for Minecraft (intermediary names): defaulted list, for building and running the mods without the game.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> standin$list;
    private final E standin$default;
    protected class_2371(List<E> list, E defaultValue) { this.standin$list = list; this.standin$default = defaultValue; }
    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>(), null); }
    /**
     * Lists made here can grow, shrink and hold null, unlike the game's fixed-size lists that
     * reject null.
     */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) { List<E> list = new ArrayList<>(); for (int i = 0; i < size; i++) list.add(defaultValue); return new class_2371<>(list, defaultValue); }
    public E get(int i) { return standin$list.get(i); }
    public E set(int i, E e) { return standin$list.set(i, e); }
    public void add(int i, E e) { standin$list.add(i, e); }
    public E remove(int i) { return standin$list.remove(i); }
    public int size() { return standin$list.size(); }
}
