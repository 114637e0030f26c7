/*
 * Walks the entries of a LinkedMap's linked list from the header's successor until it comes back
 * to the header. It fails fast by comparing a snapshot of the map's modCount on each step.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class NodeIterator implements Iterator
{
	ListNode next;	// next entry to return

	ListNode lastReturned; // last entry returned
	int expectedModCount;   // For fast-fail


	private final LinkedMap map;

	private NodeIterator(LinkedMap l)
	{
		map = l;
		next = LinkedMap.getHeader(map).next;
		lastReturned = null;
		expectedModCount = map.modCount;
	}


	public boolean hasNext()
	{
		// The header node serves as the end marker, so iteration stops once next comes back to it.
		return next != LinkedMap.getHeader(map);
	}



	public void remove()
	{
		if (lastReturned == null)
			throw new IllegalStateException();
		if (map.modCount != expectedModCount)
			throw new ConcurrentModificationException();

		map.remove(lastReturned.key);
		lastReturned = null;
		// Resyncs the counter after a removal made through the iterator, so the next call does not
		// throw.
		expectedModCount = map.modCount;
	}


	ListNode nextNode()
	{
		if (map.modCount != expectedModCount)
			throw new ConcurrentModificationException();

		ListNode e = next;
		if (e == LinkedMap.getHeader(map))
			throw new NoSuchElementException();
		lastReturned = e;
		next = e.next;
		return e;
	}
}
