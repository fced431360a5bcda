/*
 * Provider that assembles a pmConfig storage object from seven injected providers. The root
 * directory is the app's external files directory, or a named subdirectory of it. Most
 * dependencies are resolved eagerly on each get(), but the extras provider is passed on wrapped
 * and is not called here. The context is read straight from its provider object rather than
 * through get().
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;
import playcore.internal.inject.binding.support.provider.ProviderWrapper;
import playcore.internal.inject.binding.support.provider.WrappedProvider;

public final class AssetPackStorageFactory implements Provider {
    private final Provider configProvider;
    private final Provider contextProvider;
    private final Provider extrasProvider;
    private final Provider pathProvider;
    private final Provider resultProvider;
    private final Provider stateProvider;
    private final Provider subdirectoryProvider;

    public AssetPackStorageFactory(Provider subdirectoryProvider, Provider configProvider, Provider pathProvider, Provider contextProvider, Provider stateProvider, Provider extrasProvider, Provider resultProvider) {
        this.subdirectoryProvider = subdirectoryProvider;
        this.configProvider = configProvider;
        this.pathProvider = pathProvider;
        this.contextProvider = contextProvider;
        this.stateProvider = stateProvider;
        this.extrasProvider = extrasProvider;
        this.resultProvider = resultProvider;
    }

    @Override
    public final Object get() {
        String subdirectory = (String) this.subdirectoryProvider.get();
        ImageActor imageActor = (ImageActor) this.configProvider.get();
        canStop pathState = (canStop) this.pathProvider.get();
        // The provider itself is cast to ContextHolder and queried, so the contextProvider passed
        // in must be a ContextHolder or this cast throws ClassCastException.
        Context context = ((ContextHolder) this.contextProvider).getContext();
        PackStateStore packStateStore = (PackStateStore) this.stateProvider.get();
        // Only wrapped, not resolved, so the extras value is created later when pmConfig asks for
        // it, not during this get().
        WrappedProvider extrasWrapper = ProviderWrapper.wrap(this.extrasProvider);
        PackSyncTask sharedFileTask = (PackSyncTask) this.resultProvider.get();
        // Without a subdirectory the external files directory itself is used
        File fileSpecProvider = subdirectory != null ? new File(context.getExternalFilesDir(null), subdirectory) : context.getExternalFilesDir(null);
        // The argument order must match pmConfig's constructor: directory, ImageActor, path state,
        // context, state store, wrapped extras, then the shared task.
        return new pmConfig(fileSpecProvider, imageActor, pathState, context, packStateStore, extrasWrapper, sharedFileTask);
    }
}
