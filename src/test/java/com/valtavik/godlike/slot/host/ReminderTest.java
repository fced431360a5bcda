/*
 * Drives one game start through the host: a guest registers and takes the login reward, then the
 * app goes to the background and back to check that alarms are set and cleared, fires the earliest
 * alarm to check the posted reminder and the intent its tap sends, and last turns the notification
 * toggle off in the settings and checks that the background sets nothing. Each step expects the
 * lobby the step before left on screen, and the finally block stops the host even when an
 * assertion fails.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.godlike.slotcasio.R;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.NotificationReceiver;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Local reminders: the game sent to the background sets its seven alarms and brought back clears them; the alarm due
 * first posts the reminder (one of the layouts a..f), whose tap opens the game again; with the settings' notification
 * toggle off, the background sets none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ReminderTest {

    @Test
    public void remindersSetInTheBackgroundPostAndOpenTheGame() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());

            host.background();
            // Each of the seven alarms must be a broadcast aimed at NotificationReceiver, which
            // the loop below checks one by one.
            assertEquals(host.describe(), 7, host.alarms().getScheduledAlarms().size());
            for (ShadowAlarmManager.ScheduledAlarm alarm : host.alarms().getScheduledAlarms()) {
                assertTrue(shadowOf(alarm.operation).isBroadcast());
                assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            }
            host.foreground();
            assertEquals(host.describe(), 0, host.alarms().getScheduledAlarms().size());

            // A second trip to the background sets the alarms again, so that one is due to fire.
            host.background();
            assertNotNull(host.fireDueAlarm());
            // Firing that alarm must post exactly one notification.
            assertEquals(host.describe(), 1, host.notifications().size());
            Notification reminder = host.notifications().get(0);
            assertEquals(R.mipmap.ic_notification, reminder.getSmallIcon().getResId());
            // Any of the six layouts passes, so the test does not pin which one the reminder
            // picks.
            assertTrue(Arrays.asList(R.layout.a, R.layout.b, R.layout.c, R.layout.d, R.layout.e, R.layout.f).contains(reminder.bigContentView.getLayoutId()));
            // Opening the reminder brings the game forward, so both the alarms and the
            // notification are gone afterwards.
            Intent opened = host.tapNotification();
            assertEquals(AndroidLauncher.class.getName(), opened.getComponent().getClassName());
            assertEquals("notification", opened.getStringExtra("notification"));
            assertEquals(host.describe(), 0, host.alarms().getScheduledAlarms().size());
            assertEquals(host.describe(), 0, host.notifications().size());
            host.frames(60);
            assertTrue(host.describe(), host.shown("tile20"));

            assertNotNull(host.describe(), host.tap("SettingUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("settingMenu1")));
            host.frames(60); // the menu takes touches once it has slid in
            assertNotNull(host.describe(), host.tap("set"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("notifiOn")));
            host.frames(60); // the dialog takes touches once it has popped in
            assertNotNull(host.describe(), host.tap("notifiOn"));
            // The toggle writes the preference at once, before the dialog is closed.
            assertFalse(PlayerPrefs.instance.isStateNotification());
            assertNotNull(host.describe(), host.tap("clostBt"));
            host.background();
            // With the toggle off, the background sets no alarms at all.
            assertEquals(host.describe(), 0, host.alarms().getScheduledAlarms().size());
        } finally {
            host.stop();
        }
    }
}
