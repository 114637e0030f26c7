package com.fenbetix.util;

import java.io.Serializable;

/**
 * This class is similar to Hashtable except that its key
 * is int instead of Object
 */
public class IntHashtable implements Serializable
{
	/**
	 * Total entity count.
	 */
	private int count = 0;
	/**
	 * Bucket 
	 */
	private HashEntry buckets[] = new HashEntry[256];
	
	
	/**
	 * Returns total number of entities in this hashtable.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Put an entity into the hashtable.
	 */
	public synchronized void put(int key, Object data)
	{
		int index = indexFor(key);
		HashEntry entry = buckets[index];
		
		if (entry == null)
		{
			// A new entry becomes the head of its bucket's chain.
			HashEntry newEntry = new HashEntry(key, data, null);
			buckets[index] = newEntry;
			count++;
			return;
		}
		
		HashEntry found = findEntry(key, entry);
		if (found == null)
		{
			HashEntry newEntry = new HashEntry(key, data, entry);
			buckets[index] = newEntry;
			count++;
		}
		else
		{
			// An existing key gets its data replaced and count stays the same.
			found.data = data;
		}
	}
	
	/**
	 * Returns the object with the given key.
	 */
	public synchronized Object get(int key)
	{
		int index = indexFor(key);
		HashEntry entry = buckets[index];
		
		if (entry == null) return null;
		
		if (entry.key == key) return entry.data;
		
		entry = findEntry(key, entry.next);
		if (entry == null)
			return null;
		
		return entry.data;
	}
	
	/**
	 * Remove the object with the given key from this hashtable.
	 */
	public synchronized Object remove(int key)
	{
		int index = indexFor(key);
		HashEntry entry = buckets[index];
		
		if (entry == null)
			return null; // not exists
		
		HashEntry prev = entry; /* Supress warning */
		
		if (entry.key == key)
		{
			buckets[index] = entry.next;
			count--;
			return entry.data;
		}
		// This dummy's next field tracks the predecessor of the match. It starts at the head,
		// which was already checked above.
		prev = new HashEntry(0, null, entry);
		HashEntry found = findAndUnlink(key, entry.next, prev);
		if (found == null)
			return null;
		
		count--;
		// Unlink by pointing the predecessor past the found entry.
		prev.next.next = found.next;
		return found.data;
	}
	
	/**
	 * Returns an array containing all the keys(int type).
	 */
	public synchronized int[] keys()
	{
		// Keys come out in bucket order, then chain order, not insertion order.
		int[] results = new int[count];
		
		int c = 0;
		for (int i = 0; i < buckets.length; i++)
		{
			HashEntry entry = buckets[i];
			
			if (entry != null)
			do
			{
				results[c++] = entry.key;
				entry = entry.next;
			}
			while (entry != null);
		}
		
		return results;
	}
	
	/**
	 * Clear the hashtable.
	 */
	public synchronized void clear()
	{
		if (count <= 0) return;
		count = 0;
		
		buckets = new HashEntry[256];
	}
	
	
	private static final int indexFor(int key)
	{
		// Only the low 8 bits pick the bucket: keys 1 and 257 share bucket 1, and -1 maps to 255.
		return key & 0xFF;
	}
	
	private HashEntry findEntry(int key, HashEntry first)
	{
		while (first != null)
		{
			if (key == first.key)
				return first;
			first = first.next;
		}
		return null;
	}
	
	private HashEntry findAndUnlink(int key, HashEntry first, HashEntry prev)
	{
		while (first != null)
		{
			if (key == first.key)
				return first;
			/* Remember the predecessor of the next candidate */
			prev.next = first;
			first = first.next;
		}
		return null;
	}
	
	/**
	 * One link of a bucket chain.
	 */
	private class HashEntry implements Serializable
	{
		int key;
		Object data;
		HashEntry next;
		
		HashEntry(int key, Object data, HashEntry next)
		{
			this.key = key;
			this.data = data;
			this.next = next;
		}
	}
}
