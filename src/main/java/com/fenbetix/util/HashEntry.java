package com.fenbetix.util;

/**
 * An entry of a HashMapBase bucket chain. The map tells the entry when it is read or written
 * (promote) and when it is removed (removeFrom); a plain entry keeps no order, so both do nothing
 * here. ListNode overrides them to keep its list in order.
 */
class HashEntry {
    final int hash;
    final Object key;
    Object value;
    HashEntry next;

    HashEntry(int hash, Object key, Object value, HashEntry next) {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
    }

    void promote(HashMapBase map) {
    }

    void removeFrom(HashMapBase map) {
    }
}
