/*
 * A byte array plus the count of its valid bytes, passed between transports and data handlers; the
 * static legacyMode flag is read across the transport package to pick between code paths.
 */
package com.fenbetix.net.transport;

import java.io.Serializable;

public class PacketBuffer implements Serializable {
   protected byte[] _data;
   protected int _length;
   public static final int DEFAULT_BUF_SIZE = 16384;
   public static boolean legacyMode;

   public PacketBuffer() {
      this(DEFAULT_BUF_SIZE);
   }

   public PacketBuffer(int size) {
      this._data = new byte[size];
      // Length starts at the full size; receivers call setLength once they know how many bytes
      // arrived.
      this._length = size;
   }

   public PacketBuffer(byte[] data, int length) {
      // Keeps the caller's array rather than a copy.
      this._data = data;
      this._length = length;
   }

   public PacketBuffer(byte[] data) {
      this(data, data.length);
   }

   public PacketBuffer(String text) {
      this(text.getBytes());
   }

   public void setLength(int length) {
      this._length = length;
   }

   public int getLength() {
      return this._length;
   }

   public void setData(byte[] data) {
      this._data = data;
   }

   public byte[] getData() {
      return this._data;
   }
}
