/*
 * Wraps a stream and reports end of input once a byte budget, set at construction, is used up,
 * whatever the wrapped stream still holds.
 */
package com.google.android.play.core.assetpacks;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most a fixed number of bytes from the wrapped stream.
 */
final class LimitedInputStream extends InputStream {

    private final InputStream stream;

    private long remaining;

    LimitedInputStream(InputStream stream, long limit) {
        this.stream = stream;
        this.remaining = limit;
    }

    @Override
    public void close() throws IOException {
        super.close();
        stream.close();
        // Zeroing the budget makes both read methods return -1 after close.
        remaining = 0;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // The budget drops by one before the underlying read.
        remaining--;
        return stream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }

        // The min always fits in an int because len does. For example, with 10 bytes left and len
        // 4096, at most 10 bytes are requested.
        long max = Math.min(len, remaining);
        int result = stream.read(b, off, (int) max);
        if (result != -1) {
            remaining -= result;
        }
        return result;
    }
}
