package com.taltavik.platform;

import java.lang.reflect.Array;
import java.util.ArrayList;

/** A list; addChild and removeChild are add and remove. */
public class ObjectList<T> extends ArrayList<T> {

    public void addChild(T item) {
        add(item);
    }

    public void removeChild(Object item) {
        remove(item);
    }

    /** An array of the first element's class, so that a list of strings gives a String[]. */
    @Override
    public Object[] toArray() {
        Object[] array = (Object[]) Array.newInstance(isEmpty() ? Object.class : get(0).getClass(), size());
        return toArray(array);
    }
}
