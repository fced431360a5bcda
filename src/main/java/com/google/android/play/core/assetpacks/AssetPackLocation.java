/*
 * Holds an asset pack's storage method together with two path strings, and treats any
 * AssetPackLocationBase with the same three values as equal. equals and hashCode both use all
 * three fields and treat null paths as valid values, so equal objects always give equal hashes.
 */
package com.google.android.play.core.assetpacks;

final class AssetPackLocation extends AssetPackLocationBase {

    private final int packStorageMethod;

    private final String path;

    private final String assetsPath;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AssetPackLocationBase) {
            AssetPackLocationBase other = (AssetPackLocationBase) o;
            // Comparison goes through the other object's getters, so any AssetPackLocationBase
            // subclass can be equal to this one. Two null paths count as equal, but a null path
            // never equals a non-null one.
            if (packStorageMethod == other.getPackStorageMethod() && (path == null ? other.getPath() == null : path.equals(other.getPath())) && (assetsPath == null ? other.getAssetsPath() == null : assetsPath.equals(other.getAssetsPath()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int packStorageMethod = this.packStorageMethod;
        String path = this.path;
        int hashCode = path == null ? 0 : path.hashCode();
        String assetsPath = this.assetsPath;
        // Multiplication binds tighter than xor, so this computes ((pathHash ^ ((method ^ 1000003)
        // * 1000003)) * 1000003) ^ assetsPathHash. Int overflow wraps silently. A null path hashes
        // as 0.
        return (hashCode ^ ((packStorageMethod ^ 1000003) * 1000003)) * 1000003 ^ (assetsPath != null ? assetsPath.hashCode() : 0);
    }

    @Override
    public final String toString() {
        int packStorageMethod = this.packStorageMethod;
        String path = this.path;
        String assetsPath = this.assetsPath;
        return "AssetPackLocation{packStorageMethod=" + packStorageMethod + ", path=" + path + ", assetsPath=" + assetsPath + "}";
    }

    AssetPackLocation(int packStorageMethod, String path, String assetsPath) {
        this.packStorageMethod = packStorageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }

    @Override
    public final int getPackStorageMethod() {
        return this.packStorageMethod;
    }

    @Override
    public final String getPath() {
        return this.path;
    }

    @Override
    public final String getAssetsPath() {
        return this.assetsPath;
    }
}
