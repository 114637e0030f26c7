package com.fenbetix.net.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads text one line at a time into a byte buffer, for the text mode of ConnectionHandler.
 */
class LineReader extends BufferedReader {
   public LineReader(Reader in) {
      super(in);
   }

   /**
    * Reads one line, ended by '\n', '\r' or "\r\n", and stores its bytes without the terminator.
    * A line longer than len is cut to len bytes.
    *
    * @return the number of bytes stored, or -1 at the end of the stream
    */
   public int readLine(byte[] buf, int off, int len) throws IOException {
      String line = readLine();
      if (line == null) {
         return -1;
      }

      byte[] data = line.getBytes();
      int count = Math.min(data.length, len);
      System.arraycopy(data, 0, buf, off, count);
      return count;
   }
}
