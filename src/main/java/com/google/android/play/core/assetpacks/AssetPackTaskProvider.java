/*
 * Provider that builds an AssetPackTaskImpl on each get(). It resolves the logger, the file
 * source, the state source, the callback and the PackSyncTask immediately. The config and session
 * providers are handed over wrapped, so their values are produced only when the task asks for
 * them.
 */
package com.google.android.play.core.assetpacks;

import com.google.android.play.core.common.CommonCallback;

import javax.inject.Provider;
import playcore.internal.inject.binding.support.provider.ProviderWrapper;
import playcore.internal.inject.binding.support.provider.WrappedProvider;

public final class AssetPackTaskProvider implements Provider {
    private final Provider baseProvider;
    private final Provider configProvider;
    private final Provider fileProvider;
    private final Provider idProvider;
    private final Provider resultProvider;
    private final Provider sessionProvider;
    private final Provider stateProvider;

    public AssetPackTaskProvider(Provider baseProvider, Provider configProvider, Provider fileProvider, Provider sessionProvider, Provider stateProvider, Provider idProvider, Provider resultProvider) {
        this.baseProvider = baseProvider;
        this.configProvider = configProvider;
        this.fileProvider = fileProvider;
        this.sessionProvider = sessionProvider;
        this.stateProvider = stateProvider;
        this.idProvider = idProvider;
        this.resultProvider = resultProvider;
    }

    @Override
    public final Object get() {
        Logger logger = (Logger) this.baseProvider.get();
        // Config and session are deferred through wrappers, while the remaining inputs are fetched
        // at construction time.
        WrappedProvider configWrapper = ProviderWrapper.wrap(this.configProvider);
        preTriggerFired fileSource = (preTriggerFired) this.fileProvider.get();
        WrappedProvider sessionWrapper = ProviderWrapper.wrap(this.sessionProvider);
        canStop stateSource = (canStop) this.stateProvider.get();
        // The id provider is resolved inside the argument list after the others, and its value is
        // cast to CommonCallback, so it must supply that type.
        return new AssetPackTaskImpl(logger, configWrapper, fileSource, sessionWrapper, stateSource, (CommonCallback) this.idProvider.get(), (PackSyncTask) this.resultProvider.get());
    }
}
