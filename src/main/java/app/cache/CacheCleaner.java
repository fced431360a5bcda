/*
 * Prunes stale files from one named cache directory under the given root. A last-cleanup timestamp
 * held in CacheMetadata throttles how often the pruning runs.
 */
package app.cache;

import app.prefs.CacheMetadata;

import java.io.File;

public class CacheCleaner {
    private String cacheName;
    private final CacheMetadata metadata;
    private final String rootDir;

    public CacheCleaner(CacheMetadata cacheMetadata, String rootDir, String cacheName) {
        this.metadata = cacheMetadata;
        this.rootDir = rootDir;
        this.cacheName = cacheName;
    }

    private String getCacheDirectory() {
        return this.rootDir + File.separator + "helpshift" + File.separator + "resource_cache" + File.separator + this.cacheName;
    }

    // Runs at most once every 7 days and deletes cached files not modified for over 30 days.
    public void clean() {
        long currentTimeMillis = System.currentTimeMillis();
        long lastCleanupTime = this.metadata.getLastCleanupTime();
        // A zero timestamp means no cleanup was ever recorded, so the first call only starts the
        // clock and deletes nothing.
        if (lastCleanupTime == 0) {
            recordCleanupTime(currentTimeMillis);
            return;
        }
        if (currentTimeMillis - lastCleanupTime < 604800000) {
            return;
        }
        // The time is stored before the directory is listed, so a missing or empty directory still
        // counts as a completed run.
        recordCleanupTime(currentTimeMillis);
        File[] files = new File(getCacheDirectory()).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            long lastModified = file.lastModified();
            // lastModified returns 0 when the time can't be read, and such entries are kept. Only
            // the directory's direct entries are checked.
            if (lastModified != 0 && currentTimeMillis - lastModified > 2592000000L) {
                file.delete();
            }
        }
    }

    private void recordCleanupTime(long timeMillis) {
        this.metadata.setLastCleanupTime(timeMillis);
    }
}
