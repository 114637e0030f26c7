package com.fenbetix.util;

/**
 * A hash map of chained HashEntry objects. Null keys are not allowed. modCount counts the changes
 * of structure, for fail-fast iterators. Subclasses choose the entry type through newEntry.
 */
class HashMapBase {
    HashEntry[] table = new HashEntry[16];
    int size;
    transient int modCount;

    static int indexFor(int hash, int length) {
        return (hash & 0x7FFFFFFF) % length;
    }

    HashEntry newEntry(int hash, Object key, Object value, HashEntry next) {
        return new HashEntry(hash, key, value, next);
    }

    HashEntry getEntry(Object key) {
        int hash = key.hashCode();
        for (HashEntry e = table[indexFor(hash, table.length)]; e != null; e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }

    public int size() {
        return size;
    }

    public Object get(Object key) {
        HashEntry e = getEntry(key);
        if (e == null) {
            return null;
        }
        e.promote(this);
        return e.value;
    }

    /**
     * @return the value the key had before, or null
     */
    public Object put(Object key, Object value) {
        HashEntry e = getEntry(key);
        if (e != null) {
            Object old = e.value;
            e.value = value;
            e.promote(this);
            return old;
        }

        modCount++;
        if (size >= table.length * 3 / 4) {
            resize();
        }
        int hash = key.hashCode();
        int index = indexFor(hash, table.length);
        table[index] = newEntry(hash, key, value, table[index]);
        size++;
        return null;
    }

    /**
     * @return the value the key had, or null when it was not in the map
     */
    public Object remove(Object key) {
        int hash = key.hashCode();
        int index = indexFor(hash, table.length);
        HashEntry prev = null;
        for (HashEntry e = table[index]; e != null; prev = e, e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                if (prev == null) {
                    table[index] = e.next;
                } else {
                    prev.next = e.next;
                }
                modCount++;
                size--;
                e.removeFrom(this);
                return e.value;
            }
        }
        return null;
    }

    private void resize() {
        HashEntry[] old = table;
        table = new HashEntry[old.length * 2];
        for (int i = 0; i < old.length; i++) {
            HashEntry e = old[i];
            while (e != null) {
                HashEntry next = e.next;
                int index = indexFor(e.hash, table.length);
                e.next = table[index];
                table[index] = e;
                e = next;
            }
        }
    }
}
