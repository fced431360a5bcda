/*
 * handle has an empty body, so calling it has no effect on the given PendingIntent.
 */
package com.google.android.play.core.assetpacks;

import android.app.PendingIntent;

final class PendingIntentHandler {

    void handle(PendingIntent pendingIntent) {
    }
}
