/*
 * Builds a fresh AssetPackService on every get call from four injected providers. Three of the
 * providers are asked for their values each time. The context provider is instead cast to
 * ContextHolder and read directly.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

import javax.inject.Provider;

public final class AssetPackServiceFactory implements Provider {

    public AssetPackServiceFactory(
            Provider contextProvider,
            Provider loggerProvider,
            Provider paramsHolderProvider,
            Provider parserHolderProvider) {
        this.contextProvider = contextProvider;
        this.loggerProvider = loggerProvider;
        this.paramsProvider = paramsHolderProvider;
        this.parserHolderProvider = parserHolderProvider;
    }

    private final Provider contextProvider;

    private final Provider loggerProvider;

    private final Provider paramsProvider;

    private final Provider parserHolderProvider;

    @Override
    public final Object get() {
        // contextProvider must be a ContextHolder instance, not just any Provider, or this cast
        // throws ClassCastException.
        Context context = ((ContextHolder) contextProvider).getContext();
        Object logger = loggerProvider.get();
        Object params = paramsProvider.get();
        Object parserHolder = parserHolderProvider.get();

        // Each provider's result is cast to the constructor's parameter type, so a provider
        // returning a different type fails here at runtime.
        return new AssetPackService(context, (Logger) logger, (ParamsProvider) params, (ParserHolder) parserHolder);
    }
}
