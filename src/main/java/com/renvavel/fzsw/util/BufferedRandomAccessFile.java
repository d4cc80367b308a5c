/*
 * Batches small writes into a 64 KB in-memory buffer before passing them to RandomAccessFile.
 * Pending bytes are flushed before a large write, a seek or a close, so they land in file order
 * and at the position they were written for.
 */
package com.renvavel.fzsw.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that collects writes in a buffer and writes them in large blocks, on seek and
 * on close.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    private static final int BUFFER_SIZE = 64 * 1024;

    private final byte[] buffer = new byte[BUFFER_SIZE];
    private int count = 0;

    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Example: a 70,000-byte write is at least 65,536, so the held bytes go out first and this
        // write goes straight to the file.
        if (len >= BUFFER_SIZE) {
            flushBuffer();
            super.write(b, off, len);
            return;
        }
        // Example: with 60,000 bytes held, a 10,000-byte write would overflow, so the held bytes
        // are written and the new ones start an empty buffer.
        if (count + len > BUFFER_SIZE) {
            flushBuffer();
        }
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    @Override
    public void seek(long pos) throws IOException {
        // Flushing before moving the pointer writes the held bytes at the old position.
        flushBuffer();
        super.seek(pos);
    }

    @Override
    public void close() throws IOException {
        // The finally block closes the file even when the flush throws.
        try {
            flushBuffer();
        } finally {
            super.close();
        }
    }

    private void flushBuffer() throws IOException {
        if (count > 0) {
            super.write(buffer, 0, count);
            // The count resets only after a successful write, so the bytes stay held if the write
            // throws.
            count = 0;
        }
    }
}
