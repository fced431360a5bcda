/*
 * A Provider whose get returns a new PendingIntentHandler on each call, typed as Object.
 */
package com.google.android.play.core.assetpacks;

import javax.inject.Provider;

public final class PendingIntentHandlerFactory implements Provider {

    @Override
    public final Object get() {
        return new PendingIntentHandler();
    }
}
