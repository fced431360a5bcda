/*
 * Incremental parser for one ZIP local file header fed in arbitrary chunks. consume() first
 * collects the fixed 30-byte header, then reads its fields to find the full header length, then
 * collects the name and extra field. toEntry() returns a ZipEntry that is flagged incomplete if
 * fewer bytes than the header length have been gathered. Once the header is complete, toEntry()
 * resets the state so the next header can be parsed.
 */
package com.google.android.play.core.assetpacks;

import java.util.Arrays;

final class LocalFileHeaderReader {
    private int bufferedCount;
    /**
     * Starts at 4096 bytes and is doubled in consume() when a header's name plus extra field would
     * not fit.
     */
    private byte[] buffer = new byte[4096];
    private int compressionMethod;
    private long compressedSize;
    /**
     * The target byte count for the header: 30 until the fixed part is parsed, then 30 plus the
     * name and extra lengths.
     */
    private int entryEnd;
    private String fileName;
    private boolean invalidSignature;
    private int nameLength;
    private long signature;

    public LocalFileHeaderReader() {
        reset();
    }

    /**
     * Returns -1 when the target is still not reached. In that case min equalled length, so the
     * whole chunk was absorbed. Otherwise it returns the bytes copied, or 0 if the target was
     * already met.
     */
    private final int fillBuffer(int target, byte[] data, int offset, int length) {
        int buffered = this.bufferedCount;
        if (buffered < target) {
            int min = Math.min(length, target - buffered);
            System.arraycopy(data, offset, this.buffer, this.bufferedCount, min);
            this.bufferedCount += min;
            return this.bufferedCount < target ? -1 : min;
        }
        return 0;
    }

    public final int consume(byte[] data, int offset, int length) {
        int headerRead = fillBuffer(30, data, offset, length);
        if (headerRead == -1) {
            return -1;
        }
        // A value of -1 means the fixed header has not been parsed yet, so the fields are read
        // only once per header.
        if (this.signature == -1) {
            this.signature = LittleEndianReader.readUnsignedInt(this.buffer, 0);
            // Local file header signature "PK\3\4"
            if (this.signature == 67324752) {
                this.invalidSignature = false;
                this.compressedSize = LittleEndianReader.readUnsignedInt(this.buffer, 18);
                this.compressionMethod = LittleEndianReader.readUnsignedShort(this.buffer, 8);
                this.nameLength = LittleEndianReader.readUnsignedShort(this.buffer, 26);
                // The name length is at offset 26 and the extra-field length at 28. For example,
                // an 8-byte name with no extra field gives 38.
                int headerLength = this.nameLength + 30 + LittleEndianReader.readUnsignedShort(this.buffer, 28);
                this.entryEnd = headerLength;
                byte[] currentBuffer = this.buffer;
                int currentLength = currentBuffer.length;
                if (currentLength < headerLength) {
                    int newLength = currentLength;
                    do {
                        // Doubling example: a 5000-byte header grows the buffer from 4096 to 8192.
                        // Copying keeps the 30 bytes already gathered.
                        newLength += newLength;
                    } while (newLength < headerLength);
                    this.buffer = Arrays.copyOf(currentBuffer, newLength);
                }
            } else {
                this.invalidSignature = true;
            }
        }
        // Continues from the bytes left after the fixed header. With an invalid signature entryEnd
        // stays 30, so this returns 0.
        int remainderRead = fillBuffer(this.entryEnd, data, offset + headerRead, length - headerRead);
        if (remainderRead == -1) {
            return -1;
        }
        // Example: 10 bytes, then 50 bytes, with entryEnd 38. The first call returns -1 after
        // buffering 10. The second takes 20 plus 8 and returns 28, leaving 22 bytes for the
        // caller.
        int total = headerRead + remainderRead;
        if (!this.invalidSignature && this.fileName == null) {
            // Decoded with the platform default charset, and only once per header.
            this.fileName = new String(this.buffer, 30, this.nameLength);
        }
        return total;
    }

    public final int getHeaderLength() {
        return this.entryEnd;
    }

    public final void reset() {
        this.fileName = null;
        this.signature = -1L;
        this.nameLength = -1;
        this.compressedSize = -1L;
        this.compressionMethod = -1;
        this.invalidSignature = false;
        this.entryEnd = 30;
        this.bufferedCount = 0;
    }

    public final ZipEntryBase toEntry() {
        int buffered = this.bufferedCount;
        int headerLength = this.entryEnd;
        if (buffered < headerLength) {
            // Incomplete entry: the state is kept, so later consume() calls can finish this same
            // header.
            return new ZipEntry(this.fileName, this.compressedSize, this.compressionMethod, true, this.invalidSignature, Arrays.copyOf(this.buffer, buffered));
        }
        ZipEntry zipEntry = new ZipEntry(this.fileName, this.compressedSize, this.compressionMethod, false, this.invalidSignature, Arrays.copyOf(this.buffer, headerLength));
        reset();
        return zipEntry;
    }
}
