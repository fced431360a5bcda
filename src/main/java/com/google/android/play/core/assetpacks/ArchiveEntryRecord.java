/*
 * Immutable record that adds an entry count, a total size and an entry path to the id and name
 * held by its base class.
 */
package com.google.android.play.core.assetpacks;

final class ArchiveEntryRecord extends PackEntryBase {
    final int entryCount;
    final String entryPath;
    final long totalSize;

    ArchiveEntryRecord(int id, String name, int entryCount, long totalSize, String entryPath) {
        super(id, name);
        this.entryCount = entryCount;
        this.totalSize = totalSize;
        this.entryPath = entryPath;
    }
}
