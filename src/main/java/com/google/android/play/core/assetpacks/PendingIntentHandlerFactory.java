package com.google.android.play.core.assetpacks;

import playcore.internal.inject.binding.support.provider.Provider;

public final class PendingIntentHandlerFactory implements Provider {

    @Override
    public final Object get() {
        return new PendingIntentHandler();
    }
}
