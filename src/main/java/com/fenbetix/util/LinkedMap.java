package com.fenbetix.util;

/**
 * A HashMapBase whose entries are also ListNodes of a circular list around a header node. The
 * list runs in insertion order, or in access order (least recently used first) when accessOrder
 * is set.
 */
class LinkedMap extends HashMapBase {
    private final ListNode header;
    private final boolean accessOrder;

    LinkedMap(boolean accessOrder) {
        this.accessOrder = accessOrder;
        header = new ListNode(-1, null, null, null);
        header.prev = header;
        header.next = header;
    }

    /**
     * New entries go to the end of the list, just before the header.
     */
    HashEntry newEntry(int hash, Object key, Object value, HashEntry next) {
        ListNode node = new ListNode(hash, key, value, next);
        ListNode.link(node, header);
        return node;
    }

    static boolean isAccessOrder(LinkedMap map) {
        return map.accessOrder;
    }

    static ListNode getHeader(LinkedMap map) {
        return map.header;
    }
}
