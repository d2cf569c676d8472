/*
 * Schedules a one-shot reminder broadcast and shows the notification when it fires. setReminder
 * cancels any earlier reminder, enables the receiver component and sets a wake-up alarm that sends
 * the reminder action to cls. cancelReminder must rebuild the same PendingIntent, with request
 * code 150 and the same class and action, because the system matches alarms on those.
 * showNotification posts a notification whose tap sends the click action to AlarmReceiver, which
 * then launches the app.
 */
package org.cocos2dx.notify;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cs.FHM99.R;

import java.util.Calendar;

public class NotificationScheduler {
    public final static int DAILY_REMINDER_REQUEST_CODE = 150;
    public final static String TAG = "NotificationScheduler";
    /**
     * waitTime is in hours; for example, at 10:00 a waitTime of 3 gives 13:00, and 0 fires almost
     * at once. cancelReminder runs first and disables the component, so the enable below must
     * follow it.
     */
    public static void setReminder(Context context, Class<?> cls, int waitTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        cancelReminder(context,cls);
        calendar.add(Calendar.HOUR, waitTime);

        // Enable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        intent.setAction("FHMNotic");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A single alarm, not a repeating one; since KitKat, set may deliver it inexactly.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public static void cancelReminder(Context context,Class<?> cls) {
        Log.d(TAG, "cancelReminder");
        // Disable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        intent.setAction("FHMNotic");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both the alarm and the PendingIntent are cancelled, so the next getBroadcast creates a
        // new one.
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void showNotification(Context context, Class<?> cls, String title, String content) {
        Log.d(TAG, "showNotification");
        final int NOTIFY_ID = DAILY_REMINDER_REQUEST_CODE; // ID of notification
        String id = "default";
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      // The tap always targets AlarmReceiver whatever class the caller passes.
      Intent myIntent = new Intent(context, AlarmReceiver.class);
      myIntent.setAction("FHMClickDailyAlarm");
        // Shares request code 150 with the reminder, but the different action makes it a separate
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, id)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent);



        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Oreo on, a notification needs a channel; creating one with an existing ID keeps
        // that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "set channel");
            NotificationChannel notificationChannel = new NotificationChannel("FHM_Channel_id", "Channel FHM",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("FHM_Channel_id");
        }
        // The fixed ID 150 makes each new reminder replace the previous notification.
        notificationManager.notify(NOTIFY_ID, mBuilder.build());
    }
}
