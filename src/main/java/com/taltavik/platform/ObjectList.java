/*
 * An ArrayList whose no-argument toArray gives an array typed to the elements' nearest shared
 * class instead of a plain Object[].
 */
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

    /** An array of the elements' closest common class, so that a list of strings gives a String[]. */
    @Override
    public Object[] toArray() {
        Class<?> type = null;
        for (T item : this) {
            if (item == null) continue;
            // Starts from the first non-null element's class and climbs superclasses until every
            // element fits. Integer then Long ends at Number; String then Integer ends at Object.
            if (type == null) type = item.getClass();
            while (!type.isInstance(item)) type = type.getSuperclass();
        }
        // An empty or all-null list gets an Object array of the list's size.
        return toArray((Object[]) Array.newInstance(type == null ? Object.class : type, size()));
    }
}
