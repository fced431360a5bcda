/*
 * Mutable generic key-value holder whose two fields can both be reassigned through setters after
 * construction.
 */
package com.valtavik.godlike.slot.model;

public class Pair2<K, V> {
    private K key;
    private V value;

    public Pair2(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    public K getKey() {
        return key;
    }

    /**
     * Prints as Pair{key=..., value=...}, using each part's own toString.
     */
    @Override public String toString() {
        return "Pair{" + "key=" + key + ", value=" + value + '}';
    }

    public void setValue(V value) {
        this.value = value;
    }

    public void setKey(K key) {
        this.key = key;
    }
}
