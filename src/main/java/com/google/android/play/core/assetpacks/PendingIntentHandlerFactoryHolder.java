/*
 * Creates one PendingIntentHandlerFactory at class initialization; getInstance returns that same
 * instance on every call.
 */
package com.google.android.play.core.assetpacks;

final class PendingIntentHandlerFactoryHolder {

    private static final PendingIntentHandlerFactory instance = new PendingIntentHandlerFactory();

    static PendingIntentHandlerFactory getInstance() {
        return instance;
    }
}
