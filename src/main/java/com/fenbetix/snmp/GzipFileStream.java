/*
 * Opens a file by name as either an input or an output stream and passes reads and writes straight
 * through to it. The constructor's flag picks the direction and fills only the matching field,
 * leaving the other one null. close then closes whichever stream was opened.
 */
package com.fenbetix.snmp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipFileStream {
    private static byte[] emptyBytes = new byte[0];
    private static final int emptyLength = emptyBytes.length;
    private OutputStream output;
    private InputStream input;
    private boolean buffered = true;


    /**
     * Call read only on an instance made with asInput true, and write only on one made with false.
     * FileOutputStream truncates an existing file of that name.
     */
    public GzipFileStream(String filename, boolean asInput) throws IOException {
        if (asInput) {
            FileInputStream fileInput = new FileInputStream(filename);
            if (buffered) {
                input = new BufferedInputStream(fileInput);
            } else {
                byte[] temp = new byte[emptyLength];
                fileInput.read(temp);
                input = new GZIPInputStream(new BufferedInputStream(fileInput));
            }
        } else {
            FileOutputStream fileOutput = new FileOutputStream(filename);
            if (buffered) {
                output = new BufferedOutputStream(fileOutput);
            } else {
                fileOutput.write(emptyBytes, 0, emptyLength);
                output = new GZIPOutputStream(new BufferedOutputStream(fileOutput));
            }
        }
    }

    public int read(byte[] data, int offset, int len) throws IOException {
        return input.read(data, offset, len);
    }

    public void write(byte[] data, int offset, int len) throws IOException {
        output.write(data, offset, len);
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    /**
     * Output is buffered, so written bytes may reach the file only when this closes the wrapper,
     * which flushes it and closes the file stream as well.
     */
    public void close() throws IOException {
        if (output != null) {
            output.close();
        }
        if (input != null) {
            input.close();
        }
    }
}
