// Stand-in for Play Core's asset-pack location base (com.google.android.play.core.assetpacks): how and where a pack is stored.
package com.google.android.play.core.assetpacks;

abstract class AssetPackLocationBase {
    public abstract int getPackStorageMethod();

    public abstract String getPath();

    public abstract String getAssetsPath();
}
