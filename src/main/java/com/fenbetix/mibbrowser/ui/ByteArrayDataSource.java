/*
 * Adapts a byte array and a content type to the Activation DataSource interface. Each
 * getInputStream call returns a fresh stream over the same stored array, so the data can be read
 * more than once, and a null array makes reads fail with IOException. The array is stored as
 * given, not copied.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource {
   private byte[] data;
   private String contentType;

   public ByteArrayDataSource(byte[] data, String contentType) {
      this.data = data;
      this.contentType = contentType;
   }

   public InputStream getInputStream() throws IOException {
      if (this.data == null) {
         throw new IOException("no data");
      } else {
         return new ByteArrayInputStream(this.data);
      }
   }

   public OutputStream getOutputStream() throws IOException {
      // The returned buffer is sized to the data but is not kept, so anything written to it never
      // changes the stored bytes.
      return new ByteArrayOutputStream(this.data.length);
   }

   public String getContentType() {
      return this.contentType;
   }

   public String getName() {
      return "";
   }
}
