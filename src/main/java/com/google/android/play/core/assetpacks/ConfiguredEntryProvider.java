/*
 * Provider that creates a fresh PackEntryTask on each get(), passing it the Logger taken from the
 * delegate.
 */
package com.google.android.play.core.assetpacks;

import javax.inject.Provider;

public final class ConfiguredEntryProvider implements Provider {
    private final Provider delegate;

    public ConfiguredEntryProvider(Provider delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        return new PackEntryTask((Logger) this.delegate.get());
    }
}
