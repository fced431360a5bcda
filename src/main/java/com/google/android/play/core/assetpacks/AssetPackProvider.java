/*
 * Provider that builds a new PackSyncTask on each get() call from a Logger, a PackStateStore and a
 * CommonCallback. Each of the three is pulled from its own provider at that moment, so no instance
 * is cached here.
 */
package com.google.android.play.core.assetpacks;

import com.google.android.play.core.common.CommonCallback;

import javax.inject.Provider;

public final class AssetPackProvider implements Provider {
    private final Provider baseProvider;
    private final Provider idProvider;
    private final Provider listProvider;

    public AssetPackProvider(Provider baseProvider, Provider listProvider, Provider idProvider) {
        this.baseProvider = baseProvider;
        this.listProvider = listProvider;
        this.idProvider = idProvider;
    }

    @Override
    public final Object get() {
        Logger logger = (Logger) this.baseProvider.get();
        PackStateStore packStateStore = (PackStateStore) this.listProvider.get();
        // The constructor takes base, list and id providers in that order, but the task receives
        // logger, store and callback, so the id provider's value goes last.
        return new PackSyncTask(logger, packStateStore, (CommonCallback) this.idProvider.get());
    }
}
