/*
 * Value object for one ZIP entry: name, size, compression method, partial and end-of-archive
 * flags, and raw header bytes. equals accepts any ZipEntryBase with matching values, and hashCode
 * mixes the same fields. When ZipArchiveInputStream has nothing more to read, it returns one with
 * a null name, -1 for size and method, both flags false and null header bytes.
 */
package com.google.android.play.core.assetpacks;

import java.util.Arrays;

/**
 * Represents an entry in a ZIP archive.
 */
final class ZipEntry extends ZipEntryBase {

    private final String name;
    private final long size;
    private final int compressionMethod;
    private final boolean isPartial;
    private final boolean isEndOfArchive;
    private final byte[] headerBytes;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZipEntryBase) {
            ZipEntryBase zipEntryBase = (ZipEntryBase) o;
            // Fields are compared in order, with the header array checked last. A null name
            // matches only another null name.
            if ((name == null ? zipEntryBase.getName() == null : name.equals(zipEntryBase.getName())) && size == zipEntryBase.getSize() && compressionMethod == zipEntryBase.getCompressionMethod() && isPartial == zipEntryBase.isPartial() && isEndOfArchive == zipEntryBase.isEndOfArchive()) {
                byte[] headerBytes = this.headerBytes;
                // Another ZipEntry's array is read directly; other subclasses are asked through
                // getHeaderBytes. Arrays.equals compares contents, and two null arrays count as
                // equal.
                byte[] otherHeaderBytes = zipEntryBase instanceof ZipEntry ? ((ZipEntry) zipEntryBase).headerBytes : zipEntryBase.getHeaderBytes();
                if (Arrays.equals(headerBytes, otherHeaderBytes)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String name = this.name;
        int hashCode = name == null ? 0 : name.hashCode();
        long size = this.size;
        // Folds the 64-bit size into 32 bits. For example, size 0x100000002 becomes 0x100000002 ^
        // 0x1, which is 3 after the int cast.
        int sizeHash = (int) (size ^ (size >>> 32));
        int compressionMethod = this.compressionMethod;
        boolean isPartial = this.isPartial;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        int partialHash = isPartial ? 1231 : 1237;
        int endOfArchiveHash = this.isEndOfArchive ? 1231 : 1237;
        // Each field is xored in and then multiplied by 1000003, with int overflow wrapping. It
        // uses the same fields as equals, so equal entries hash alike.
        return ((((((((sizeHash ^ ((hashCode ^ 1000003) * 1000003)) * 1000003) ^ compressionMethod) * 1000003) ^ partialHash) * 1000003) ^ endOfArchiveHash) * 1000003) ^ Arrays.hashCode(this.headerBytes);
    }

    @Override
    public final String toString() {
        String name = this.name;
        long size = this.size;
        int compressionMethod = this.compressionMethod;
        boolean isPartial = this.isPartial;
        boolean isEndOfArchive = this.isEndOfArchive;
        String headerBytes = Arrays.toString(this.headerBytes);
        // Capacity is only a hint: name length plus 126 for the fixed labels and numbers plus the
        // header text. String.valueOf turns a null name into "null", so this never throws on null.
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 126 + headerBytes.length());
        sb.append("ZipEntry{name=");
        sb.append(name);
        sb.append(", size=");
        sb.append(size);
        sb.append(", compressionMethod=");
        sb.append(compressionMethod);
        sb.append(", isPartial=");
        sb.append(isPartial);
        sb.append(", isEndOfArchive=");
        sb.append(isEndOfArchive);
        sb.append(", headerBytes=");
        sb.append(headerBytes);
        sb.append("}");
        return sb.toString();
    }

    /**
     * The header array is stored by reference, and getHeaderBytes returns that same array.
     * Changing its contents later changes equals and hashCode results.
     */
    ZipEntry(String name, long size, int compressionMethod, boolean isPartial, boolean isEndOfArchive, byte[] headerBytes) {
        this.name = name;
        this.size = size;
        this.compressionMethod = compressionMethod;
        this.isPartial = isPartial;
        this.isEndOfArchive = isEndOfArchive;
        this.headerBytes = headerBytes;
    }

    @Override
    final byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    @Override
    final long getSize() {
        return this.size;
    }

    @Override
    final String getName() {
        return this.name;
    }

    @Override
    final int getCompressionMethod() {
        return this.compressionMethod;
    }

    @Override
    final boolean isEndOfArchive() {
        return this.isEndOfArchive;
    }

    @Override
    final boolean isPartial() {
        return this.isPartial;
    }
}
