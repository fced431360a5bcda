/*
 * Schedules and shows local reminder notifications. scheduleAlarms sets seven one-shot broadcast
 * alarms aimed at this receiver: two reminders whose hours depend on the abGroup flag, then five
 * follow-ups timed from the second reminder. Each intent carries an "id" extra that picks one of
 * six custom layouts. onReceive builds the notification from that layout and opens AndroidLauncher
 * when it is tapped. cancelAlarms clears shown notifications and cancels the alarms by request
 * codes 0 to 6, so those codes and the shared intent action must stay in step with scheduleAlarms.
 */
package com.valtavik.godlike.slot;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.godlike.slotcasio.R;

import java.util.Date;
import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Shared between calls: scheduleAlarms rewrites both entries on each call, and cancelAlarms
     * uses only its length.
     */
    private static final int[] reminderHours = new int[2];

    /**
     * Follow-up offsets; each entry is multiplied by 12 to give hours after the second reminder.
     */
    private static final int[] delayHours = new int[]{1, 2, 3, 6, 13};

    /**
     * Indexed by the "id" extra, so valid ids are 0 to 5; onReceive maps anything else to 0.
     */
    private static final int[] layoutIds = new int[]{R.layout.a, R.layout.b, R.layout.c, R.layout.d, R.layout.e, R.layout.f};

    private static String accentColor = "#096e75";

    public static void scheduleAlarms(Context context, boolean abGroup) {
        try {
            long now = System.currentTimeMillis();
            // Seeded with the current time; it only supplies the random minutes of the two
            // reminders.
            Random r = new Random(now);

            long today = SlotUtils.startOfToday();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Hours are counted from today's base time: 19 and 32 fall today and tomorrow, while
            // 36 and 43 both fall tomorrow.
            if (abGroup){
                reminderHours[0] = 36;
                reminderHours[1] = 43;
            } else {
                reminderHours[0] = 19;
                reminderHours[1] = 32;
            }

            long nextNotificationTime = today;

            int lastHour = 0;

            for (int i = 0; i < reminderHours.length; i++) {
                // Works in tenths of an hour: (hours*10 + k) * 360000 ms is the hour plus k*6
                // minutes, with k from 0 to 9. For hour 19 and k = 3, (190 + 3) * 360000 =
                // 69,480,000 ms, which is 19 h 18 min after the base.
                long alarmTime = today + (reminderHours[i] * 10 + r.nextInt(10)) * 3600 * 100L;

                // The second reminder's time, random minutes included, becomes the base for every
                // follow-up.
                if (i == 1) {
                    lastHour = reminderHours[1];
                    nextNotificationTime = alarmTime;
                }

                Random num = new Random();
                int str = 0;

                Intent intent = new Intent(context, NotificationReceiver.class).setAction(AndroidLauncher.class.getName());

                // Each group gets one reminder with a layout from 0 to 2 and one with a layout
                // from 3 to 5, in opposite order.
                if (abGroup){
                    if (i == 0){
                        str = num.nextInt(3);
                        intent.putExtra("id", str);
                    } else {
                        str = num.nextInt(3) + 3;
                        intent.putExtra("id", str);
                    }
                } else {
                    if (i == 0){
                        str = num.nextInt(3) + 3;
                        intent.putExtra("id", str);
                    } else {
                        str = num.nextInt(3);
                        intent.putExtra("id", str);
                    }
                }

                // Request code i (0 or 1) identifies the alarm; scheduling again with the same
                // code and intent makes AlarmManager replace the earlier alarm rather than add
                // another.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    alarmManager.set(
                            AlarmManager.RTC_WAKEUP,
                            alarmTime, PendingIntent.getBroadcast(
                                    context,
                                    i,
                                    intent,
                                    PendingIntent.FLAG_IMMUTABLE));
                }else {
                    alarmManager.set(
                            AlarmManager.RTC_WAKEUP,
                            alarmTime, PendingIntent.getBroadcast(
                                    context,
                                    i,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                }
                Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(alarmTime) +  "  id:  " + str);

            }

            for (int i = 0; i < delayHours.length; i++){
                // hour only decides the night shift, while the alarm time adds minute, which
                // counts hours. With abGroup true, lastHour is 43, so the first follow-up has 55 %
                // 24 = 7 and minute grows from 12 to 17. With abGroup false, lastHour 32 gives an
                // hour of day of 20 or 8 for every entry, so none is shifted.
                int hour = lastHour + delayHours[i] * 12;
                int minute = delayHours[i] * 12;
                if (hour % 24 < 8 || hour % 24 >= 22) {
                    // push night-time reminders five hours later
                    minute = minute + 5;
                }
                long alarmTime = nextNotificationTime + minute * 3600L * 1000;

                Random num = new Random();
                int str = 0;
                Intent intent = new Intent(context, NotificationReceiver.class).setAction(AndroidLauncher.class.getName());

                // The first three follow-ups may use any of the six layouts; the last two use
                // layout 3 or 4.
                if (i < 3){
                    str = num.nextInt(6);
                    intent.putExtra("id", str);
                }else {
                    str = num.nextInt(2) + 3;
                    intent.putExtra("id", str);
                }

                // Request codes 2 to 6 follow the reminders' 0 and 1; cancelAlarms relies on this
                // contiguous range.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    alarmManager.set(
                            AlarmManager.RTC_WAKEUP,
                            alarmTime, PendingIntent.getBroadcast(
                                    context,
                                    i + 2,
                                    intent,
                                    PendingIntent.FLAG_IMMUTABLE));
                }else {
                    alarmManager.set(
                            AlarmManager.RTC_WAKEUP,
                            alarmTime, PendingIntent.getBroadcast(
                                    context,
                                    i + 2,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                }
                Log.i("Notification", "send notify id=" + (i + 2) + "  Notification Time : " + new Date(alarmTime) + "  id:  " + str);
            }

        } catch (Exception e) {
            // A failure is only printed, so alarms set before it stay scheduled.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, AndroidLauncher.class);
        notificationIntent.putExtra("notification", "notification");

        // A unique data URI makes each content intent distinct, so getActivity with request code 0
        // creates a new PendingIntent instead of reusing an earlier one.
        notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));

        PendingIntent pendingIntent = null;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(
                    context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(
                    context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        int id = intent.getIntExtra("id", 0);

        // Falls back to layout 0 for any missing or unexpected id so that layoutIds is never
        // indexed out of range.
        if (id < 0 || id >= layoutIds.length) id = 0;

        int layout = layoutIds[id];
        RemoteViews remoteViews;

        String mChannelName = context.getResources().getString(R.string.app_name);
        String mChannelId = mChannelName + "_channel";

        // From Android 8 a channel is required; creating one again with an existing id does not
        // add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context, mChannelId);

            builder
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setColor(Color.parseColor(accentColor));

            builder.setAutoCancel(true);
            // On Android 12 and later the layout becomes the expanded view; below that it replaces
            // the collapsed content.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                remoteViews = new RemoteViews(context.getPackageName(), layout);
                builder.setCustomBigContentView(remoteViews);
            }else {
                remoteViews = new RemoteViews(context.getPackageName(), layout);
                builder.setCustomContentView(remoteViews);
            }

            // The layout index doubles as the notification id, so a later notification with the
            // same layout replaces one still shown.
            notificationManager.notify(id, builder.build());
        } else {
            // Below Android 8 there are no channels, so the builder is created without one.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setColor(Color.parseColor(accentColor));
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
                notificationBuilder.setContentIntent(pendingIntent);;
            }

            notificationBuilder.setAutoCancel(true);

            remoteViews = new RemoteViews(context.getPackageName(), layout);
            notificationBuilder.setContent(remoteViews);

            notificationManager.notify(id, notificationBuilder.build());
        }
        Log.i("Notification", "onReceive" + id);
    }

    /**
     * Cancels shown notifications and all seven alarms. Alarm matching ignores extras, so a
     * rebuilt intent with the same action, component and request code finds the alarm even though
     * its "id" extra differs from the scheduled one.
     */
    public static void cancelAlarms(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // 2 + 5 = 7 request codes, 0 to 6, the same set scheduleAlarms uses.
            for (int i = 0; i < reminderHours.length + delayHours.length; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    alarmManager.cancel(buildPendingIntent( context, i, PendingIntent.FLAG_IMMUTABLE));
                }else {
                    alarmManager.cancel(buildPendingIntent( context, i, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                Log.i("Notification", "cancel notify id=" + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PendingIntent buildPendingIntent(Context context, int id, int FLAG_) {
        Intent intent = new Intent(context, NotificationReceiver.class).setAction(AndroidLauncher.class.getName()).putExtra("id", id);
        return PendingIntent.getBroadcast( context, id, intent, FLAG_);
    }

    public static long getNextAlarmTime() {
        // Matches the 19 h reminder of the non-abGroup case without its random minutes; 19 * 3600
        // * 1000 = 68,400,000 still fits in an int.
        return SlotUtils.startOfToday() + 19 * 3600 * 1000;
    }
}
