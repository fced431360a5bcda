/*
 * Carries one chunk's metadata and its data stream: length, offset, checksum, path, status,
 * counters and sizes. The chunk id and asset id go to PackEntryBase. isLastChunk is the only
 * logic.
 */
package com.google.android.play.core.assetpacks;

import java.io.InputStream;

final class SplitChunkEntry extends PackEntryBase {

    SplitChunkEntry(
            int chunkId,
            String assetId,
            int length,
            long offset,
            String encodedChecksum,
            String path,
            int status,
            int tmpCount,
            int count,
            long encodedChecksumSize,
            int tmpSize,
            InputStream inputStream) {
        // The chunk id and asset id are stored by the superclass. Every other argument is kept in
        // a final field below.
        super(chunkId, assetId);
        this.length = length;
        this.offset = offset;
        this.encodedChecksum = encodedChecksum;
        this.path = path;
        this.status = status;
        this.tmpCount = tmpCount;
        this.count = count;
        this.encodedChecksumSize = encodedChecksumSize;
        this.tmpSize = tmpSize;
        this.inputStream = inputStream;
    }

    final boolean isLastChunk() {
        // tmpCount acts as a zero-based position among count chunks. With count 3, only tmpCount 2
        // returns true.
        return this.tmpCount + 1 == this.count;
    }

    final int length;
    final long offset;
    final String encodedChecksum;
    final String path;
    final int status;
    final int tmpCount;
    final int count;
    final long encodedChecksumSize;
    final int tmpSize;
    /**
     * The stream reference is kept as given, so reading from it affects any other holder of the
     * same stream.
     */
    final InputStream inputStream;
}
