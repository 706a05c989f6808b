package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Minecraft's DefaultedList (util/collection/DefaultedList): fixed-size when made by ofSize. */
public class class_2371<E> extends java.util.AbstractList<E> {
    private final List<E> delegate;
    private final E initial;

    private class_2371(List<E> delegate, E initial) { this.delegate = delegate; this.initial = initial; }
    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E defaultValue) { // ofSize
        Object[] a = new Object[size];
        Arrays.fill(a, defaultValue);
        return new class_2371<>(Arrays.asList((E[]) a), defaultValue);
    }
    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>(), null); } // of
    @Override public E get(int i) { return delegate.get(i); }
    /**
     * Null elements are stored as given, while Minecraft's DefaultedList rejects null in set and
     * add.
     */
    @Override public E set(int i, E e) { return delegate.set(i, e); }
    @Override public void add(int i, E e) { delegate.add(i, e); }
    @Override public E remove(int i) { return delegate.remove(i); }
    @Override public int size() { return delegate.size(); }
    @Override public void clear() { if (initial == null) delegate.clear(); else for (int i = 0; i < size(); i++) set(i, initial); }
}
