/*
 * Wraps a LinkedHashMap to store and look up values by key. put returns the value the key held
 * before, or null. Putting an existing key again replaces its value but leaves its place in the
 * order unchanged.
 */
package com.taltavik.platform;

import java.util.LinkedHashMap;

/** A map from keys to values; keys() and values() come in insertion order. */
public class ObjectCache<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public V remove(Object key) {
        return map.remove(key);
    }

    /**
     * keys and values each copy into a new Object array, so later changes to the cache leave a
     * returned array as it was.
     */
    public Object[] keys() {
        return map.keySet().toArray();
    }

    public Object[] values() {
        return map.values().toArray();
    }

    public void clear() {
        map.clear();
    }
}
