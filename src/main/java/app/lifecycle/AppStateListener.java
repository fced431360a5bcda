/*
 * Reacts to foreground and background events by handing work to the SDK context's executor hub
 * instead of running it on the calling thread.
 */
package app.lifecycle;

import app.core.SupportSdkContext;

public class AppStateListener {

    public void onForeground() {
        SupportSdkContext.getInstance().getExecutorHub().execute(new Runnable() {
            @Override
            public void run() {
                SupportSdkContext sdkContext = SupportSdkContext.getInstance();
                // The upload queue is resumed before the flush, so the flush can send what queued
                // up while in the background.
                sdkContext.getUploadQueue().resume();
                sdkContext.getUploadQueue().flush();
                sdkContext.startBackgroundSync();
                // The event dispatcher is started only when the conversation manager reports no
                // session.
                if (!sdkContext.getConversationManager().hasSession())
                    sdkContext.getEventDispatcher().start();
            }
        });

    }

    public void onBackground() {
        SupportSdkContext.getInstance().getExecutorHub().execute(new Runnable() {
            @Override
            public void run() {
                SupportSdkContext sdkContext = SupportSdkContext.getInstance();
                // Going to the background only stops the dispatcher; the queue and sync started on
                // foreground are left alone here.
                sdkContext.getEventDispatcher().stop();
            }
        });

    }
}
