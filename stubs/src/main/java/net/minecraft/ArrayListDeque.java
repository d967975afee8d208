// Stand-in for Minecraft's ArrayListDeque (util.collection.ArrayListDeque): a list that is also a deque.
package net.minecraft;

import java.util.ArrayList;

public class ArrayListDeque<E> extends ArrayList<E> {
    public ArrayListDeque(int capacity) {
        super(capacity);
    }

    public void addLast(E e) {
        add(e);
    }

    public E removeFirst() {
        return remove(0);
    }

    public E getLast() {
        return get(size() - 1);
    }
}
