package com.google.android.play.core.assetpacks;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Wraps an InputStream containing a ZIP archive and provides a way to read ZIP entries.
 *
 * ZipArchiveInputStream is not thread safe, it needs to have only one reader at the time.
 */
final class ZipArchiveInputStream extends FilterInputStream {

    /**
     * Set once an end-of-archive entry has been read.
     */
    private boolean endOfArchiveReached;

    /**
     * Keeps track of the number of bytes remaining in the current entry.
     */
    private long remainingEntryBytes;

    /**
     * Keeps track of whether the end of the wrapped stream has been reached.
     */
    private boolean streamEnded;

    private final LocalFileHeaderReader headerReader = new LocalFileHeaderReader();
    private byte[] buffer = new byte[4096];

    ZipArchiveInputStream(InputStream inputStream) {
        super(inputStream);

        this.streamEnded = false;
        this.endOfArchiveReached = false;
    }

    private boolean fillHeader(int size) throws IOException {
        // Makes at most two reads. If the second read is short, it hands headerReader only the
        // first read's bytes and reports failure.
        int readSize = this.readUpTo(this.buffer, 0, size);
        // Try to read again if we could not read enough bytes.
        if (readSize != size && readUpTo(this.buffer, readSize, size - readSize) != size - readSize) {
            this.headerReader.consume(this.buffer, 0, readSize);
            return false;
        }

        this.headerReader.consume(this.buffer, 0, size);
        return true;
    }

    /**
     * Reads up to length bytes from the wrapped stream.
     *
     * @return the number of bytes read, or 0 if the end of the stream was reached.
     */
    private int readUpTo(byte[] bytes, int offset, int length) throws IOException {
        // Maps the stream's -1 end marker to 0, so callers treat 0 as end of stream.
        return Math.max(0, super.read(bytes, offset, length));
    }

    /**
     * Reads the header of the following ZIP entry.
     */
    ZipEntryBase getNextEntry() throws IOException {
        // If there are remaining bytes to read from the previous entry, consume them to move
        // the inputstream to the next entry.
        if (this.remainingEntryBytes > 0) {
            // Ends once the entry is used up or the stream ends. At the stream's end, read returns
            // 0 once and then -1.
            while (read(this.buffer, 0, this.buffer.length) != -1) {
                // Keep consuming bytes.
            }
        }

        if (this.streamEnded || this.endOfArchiveReached) {
            // Once the end is reached, every call returns this placeholder with a null name and
            // size -1 instead of throwing.
            return new ZipEntry(null, -1, -1, false, false, null);
        }

        // Read the fixed-size part of the local file header.
        if (!this.fillHeader(30)) {
            this.streamEnded = true;
            return this.headerReader.toEntry();
        }

        ZipEntryBase entry = this.headerReader.toEntry();
        // An end-of-archive entry means there are no more entries to read.
        if (entry.isEndOfArchive()) {
            this.endOfArchiveReached = true;
            return entry;
        }

        // 0xFFFFFFFF is the ZIP64 marker for sizes that do not fit in 32 bits.
        if (entry.getSize() == 0xffffffffL) {
            throw new ZipFormatException("Files bigger than 4GiB are not supported.");
        }

        // Read the rest of the local file header.
        int remainingHeaderSize = this.headerReader.getHeaderLength() - 30;
        if (remainingHeaderSize > this.buffer.length) {
            // Doubles until the header fits. For example, 4096 with 10000 header bytes left grows
            // to 16384.
            int newLength = this.buffer.length + this.buffer.length;
            while (newLength < remainingHeaderSize) {
                newLength += newLength;
            }
            this.buffer = Arrays.copyOf(this.buffer, newLength);
        }

        if (!this.fillHeader(remainingHeaderSize)) {
            this.streamEnded = true;
            return this.headerReader.toEntry();
        }

        entry = this.headerReader.toEntry();

        // Set only after the whole header has arrived.
        this.remainingEntryBytes = entry.getSize();
        return entry;
    }

    /**
     * Reads bytes of the current entry into the whole array.
     */
    @Override
    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    /**
     * Reads up to length bytes of the current entry into an array of bytes.
     * An attempt is made to read as many as length bytes, but a smaller number may be read.
     */
    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        // Finished with the current entry.
        if (this.remainingEntryBytes <= 0 || this.streamEnded) {
            return -1;
        }

        // Taking the min with an int length keeps the cast within int range.
        final int readSize = this.readUpTo(bytes, offset, (int) Math.min(this.remainingEntryBytes, length));
        this.remainingEntryBytes -= readSize;

        // Didn't read any bytes, but could have been the end of the stream, update the state.
        if (readSize == 0) {
            this.streamEnded = true;
            // The first read past the end returns 0, not -1. Later calls return -1 because
            // streamEnded is set.
            return 0;
        }

        return readSize;
    }

    long getRemainingEntryBytes() {
        return this.remainingEntryBytes;
    }

    boolean isEndOfArchiveReached() {
        return this.endOfArchiveReached;
    }

    boolean isStreamEnded() {
        return this.streamEnded;
    }
}
