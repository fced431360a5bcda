package com.google.android.play.core.assetpacks;

import common.play.core.internal.inject.util.Provider;

public final class PendingIntentHandlerFactory implements Provider {

    @Override
    public final Object get() {
        return new PendingIntentHandler();
    }
}
