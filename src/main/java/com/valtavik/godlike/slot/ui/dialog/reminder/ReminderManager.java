package com.valtavik.godlike.slot.ui.dialog.reminder;

import android.app.NotificationManager;
import android.content.Context;

import com.badlogic.gdx.Gdx;

/**
 * Keeps the reminder notifications in step with the game: once a screen shows, the player is
 * back, so the reminders still standing in the status bar are taken away.
 */
public class ReminderManager {
    private static ReminderManager instance;

    public static ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    /**
     * Only the Android application is a Context; on other backends there is nothing to clear.
     */
    public void refresh() {
        if (!(Gdx.app instanceof Context)) {
            return;
        }
        try {
            Context context = (Context) Gdx.app;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
