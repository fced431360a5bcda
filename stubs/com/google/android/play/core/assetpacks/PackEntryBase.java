// Stand-in for Play Core's asset-pack entry base (com.google.android.play.core.assetpacks): the id and name every pack entry carries.
package com.google.android.play.core.assetpacks;

abstract class PackEntryBase {
    final int id;
    final String name;

    PackEntryBase(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
