package com.fenbetix.util;

/**
 * ListNode - a hash entry that is also linked into a list, so that
 * insertion and traversal can be ordered by last access.
 */

class ListNode
        extends HashEntry {
    ListNode prev, next;

    ListNode(int hash, Object key, Object value, HashEntry next) {
        super(hash, key, value, next);
    }

    /** remove entry from list. */
    private void unlink() {
        // The node must be linked: both neighbours are dereferenced without checks.
        prev.next = next;
        next.prev = prev;
    }

    /** insert this entry before the specified existing entry in the list */
    private void insertBefore(ListNode nd) {
        next = nd;
        prev = nd.prev;
        prev.next = this;
        next.prev = this;
    }

    void promote(HashMapBase map) {
        LinkedMap m = (LinkedMap) map;
        // In insertion order, access leaves the list unchanged.
        if (!LinkedMap.isAccessOrder(m)) return;

        // The list order changes, so modCount is bumped before the node moves to just before the
        // header.
        m.modCount++;
        unlink();
        insertBefore(LinkedMap.getHeader(m));
    }

    void removeFrom(HashMapBase map) {
        // fix chain
        unlink();
    }

    /** method to connect two nodes.
     */
    static void link(ListNode t1, ListNode t2) {
        t1.insertBefore(t2);
    }
}
