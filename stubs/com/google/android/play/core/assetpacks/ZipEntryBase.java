// Stand-in for Play Core's asset-pack zip entry base (com.google.android.play.core.assetpacks): what a read zip entry header reports.
package com.google.android.play.core.assetpacks;

abstract class ZipEntryBase {
    abstract String getName();

    abstract long getSize();

    abstract int getCompressionMethod();

    abstract boolean isPartial();

    abstract boolean isEndOfArchive();

    abstract byte[] getHeaderBytes();
}
