/*
 * Handles scheduled alarm broadcasts. onReceive passes on only the play_azan_sound action to
 * starting. starting reads the alarm extras, cancels the alarm that matches the id and, for athan
 * ids, copies the extras into an intent for Athan_Activity. If canOpenAthanScreen allows it, that
 * activity starts at once. Otherwise startActivityw plays the sound that prepareAthan chose and,
 * from Android 10, posts a full-screen notification and a second one through createNotification.
 * prepareAthan fills the instance fields that those later steps read, so it must run before them.
 */
package com.sylalor.salatuk.prayer.timings.waleed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.sylalor.salatuk.prayer.timings.Athan_Activity;
import com.sylalor.salatuk.prayer.timings.Constants_all;
import com.sylalor.salatuk.prayer.timings.MainActivity;
import com.sylalor.salatuk.prayer.timings.R;
import com.sylalor.salatuk.prayer.timings.utils.AlarmUtils;

public class ScheduledReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "ScheduledReceiver";
    /**
     * This is the only action onReceive acts on. Broadcasts with any other action, or none, are
     * dropped.
     */
    public static final String ACTION_PLAY_AZAN_SOUND = "play_azan_sound";
    /**
     * Static, so every receiver instance shares it. startActivityw assigns it again on each
     * Android 10+ call.
     */
    public static NotificationManager notificationManager;
    /**
     * Holds the resource URI from prepareAthan, or null for ids that prepareAthan does not cover.
     */
    String sound = null;
    /**
     * Only startForegroundw uses this channel. startActivityw declares locals with the same names
     * that hide these.
     */
    private static final String CHANNEL_ID = "myChannel";

    private static final String CHANNEL_NAME = "myChannelName";
    /**
     * startForegroundw posts under this one id, so each call replaces the previous notification.
     */
    private static final int NOTIFICATION_ID = 200;
    private Class<?> mainActivityClass;
    private Class<?> athanActivityClass;
    private Class clss_mas;
    private static final String Tag = "ScheduledReceiver";

    private String azn_text;
    /**
     * Set in starting for every id except the three cancel-only ids and id_day. starting returns
     * early while it is null.
     */
    private Intent athanIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PLAY_AZAN_SOUND.equals(intent.getAction())) {
            starting(context, intent);
        }
    }

    /**
     * Filled on first use by either createNotification overload and reused after that.
     */
    private static NotificationManager notifManager;


    private void starting(Context context, Intent intent) {

        // Missing extras fall back to defaults: num_azn 0, eqamah_azn 0, act_azn true, and an id
        // of 821.
        String prayName = intent.getStringExtra("prayName");
        intent.getStringExtra("athanType");

        String nextAzn = intent.getStringExtra("next_azn");

        int numAzn = intent.getIntExtra("num_azn", 0);
        int id = intent.getIntExtra("id", 821);

        Long eqamahAzn = intent.getLongExtra("eqamah_azn", 0);
        boolean actAzn = intent.getBooleanExtra("act_azn", true);

        Intent intentAthanActivity = new Intent(context, Athan_Activity.class);

        // Each listed id passes its own number to Alarm_waleed.cancelAlarm. The default branch
        // cancels nothing but still prepares the athan screen.
        switch (id) {
            case 33333333:
                Alarm_waleed.cancelAlarm(context, 33333333);
                break;
            case 22222222:
                Alarm_waleed.cancelAlarm(context, 22222222);
                break;
            case 11111111:
                Alarm_waleed.cancelAlarm(context, 11111111);
                break;

            case Alarm_waleed.id_day:
                // id_day broadcasts MyAction to AlarmUtils before cancelling. It leaves
                // athanIntent unset, so no screen opens for it.
                context.sendBroadcast(new Intent(context, AlarmUtils.class).setAction("MyAction"));
                Alarm_waleed.cancelAlarm(context, Alarm_waleed.id_day);
                break;
            case Alarm_waleed.id_fajr:
                athanIntent = new Intent(context, Athan_Activity.class);
                Alarm_waleed.cancelAlarm(context, Alarm_waleed.id_fajr);
                break;
            case Alarm_waleed.id_duhr:
                athanIntent = new Intent(context, Athan_Activity.class);
                Alarm_waleed.cancelAlarm(context, Alarm_waleed.id_duhr);
                break;
            case Alarm_waleed.id_asr:
                athanIntent = new Intent(context, Athan_Activity.class);
                Alarm_waleed.cancelAlarm(context, Alarm_waleed.id_asr);
                break;
            case Alarm_waleed.id_maghrib:
                athanIntent = new Intent(context, Athan_Activity.class);
                Alarm_waleed.cancelAlarm(context, Alarm_waleed.id_maghrib);
                break;
            case Alarm_waleed.id_ishaa:
                athanIntent = new Intent(context, Athan_Activity.class);
                Alarm_waleed.cancelAlarm(context, Alarm_waleed.id_ishaa);
                break;

            default:
                athanIntent = new Intent(context, Athan_Activity.class);
                break;
        }

        // Alarms that only cancel themselves have no activity to open
        if (athanIntent == null) {
            return;
        }

        Bundle extras2 = new Bundle();
        extras2.putBoolean("act_azn", actAzn);
        extras2.putString("prayName", prayName);
        // athanType is always written as athan, whatever value came in.
        extras2.putString("athanType", "athan");
        extras2.putString("next_azn", nextAzn);
        extras2.putInt("num_azn", numAzn);

        extras2.putLong("eqamah_azn", eqamahAzn);
        extras2.putInt("id", id);
        athanIntent.putExtras(extras2);

        // Must run before startActivityw, because it sets azn_text, which becomes the notification
        // title there.
        sound = prepareAthan(context, id);

        if (canOpenAthanScreen(context)) {
            // CLEAR_TOP brings an existing Athan_Activity in the task to the front by clearing the
            // activities above it, instead of stacking another copy. This path plays no sound
            // itself.
            athanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (athanIntent != null) {
                try {
                    context.startActivity(athanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // azn_text goes in as text1 (the title), prayName as text2 (the text), and
            // Alarm_waleed.id_azn as the PendingIntent request code.
            startActivityw(context, athanIntent, intentAthanActivity, sound, id, Alarm_waleed.id_azn, azn_text, prayName);
        }
    }

    /**
     * Plays the sound first. Then, on Android 10 and up, it shows the alarm as a high-priority,
     * full-screen notification; below that it starts intentAthanActivity directly.
     */
    public void startActivityw(Context context, Intent athanIntent, Intent intentAthanActivity, String adhan_sound, int id_am, int code, String text1, String text2) {
        try {
            // prepareAthan returns null for ids other than 1221 and 1223 to 1226. The exception then
            // lands in the catch, so no athan plays and the method goes on.
            if (Uri.parse(adhan_sound.toString()) != null) {
                Constants_all.playAthan(context, adhan_sound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            canOpenAthanScreen(context);

            notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification the app has posted, so only the newest alarm stays
            // visible.
            notificationManager.cancelAll();

            new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // One channel per alarm id. Id 1221 gives
            // "com.sylalor.salatuk.prayer.timingswaleed1221".
            String CHANNEL_ID = "com.sylalor.salatuk.prayer.timings".concat("waleed" + id_am);
            String CHANNEL_NAME = "com.sylalor.salatuk.prayer.timings".concat("waleed2" + id_am);

            // Because the channel is deleted first, the check below finds none and creates it
            // again with IMPORTANCE_HIGH.
            notificationManager.deleteNotificationChannel(CHANNEL_ID);
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The action is part of PendingIntent matching. Intents with this action and the same
            // request code therefore share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its
            // extras.
            athanIntent.setAction("gogo");

            // With a full-screen intent and CATEGORY_CALL, the system may launch athanIntent
            // directly instead of showing only a banner.
            NotificationCompat.Builder notificationBuilder2 =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(text1)
                            .setContentText(text2)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory(NotificationCompat.CATEGORY_CALL)
                            .setFullScreenIntent(openScreen(context, athanIntent, code), true)
                            .setAutoCancel(true)
                            .setOngoing(true); // prevent user from swiping away notification

            Notification fullScreenNotification = notificationBuilder2.build();
            // Posted under id_am, so a later alarm with the same id replaces this one.
            notificationManager.notify(id_am, fullScreenNotification);

            // A second notification on the app-name channel, with both title and message set to
            // text1 followed by text2.
            createNotification(context, athanIntent, text1 + text2, text1 + text2, code);
        } else {
            // MULTIPLE_TASK together with NEW_TASK starts a fresh task each time, even when
            // another task already holds Athan_Activity.
            intentAthanActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intentAthanActivity);//Open it directly
        }
    }

    /**
     * The request code separates PendingIntents. FLAG_UPDATE_CURRENT puts the newest extras into
     * any existing match.
     */
    private static PendingIntent openScreen(Context context, Intent intent, int requestCode) {

        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Below Android 10 this always returns true. From Android 10 it returns true if
     * Alarm_waleed.isRunning does or the overlay permission is granted, and false otherwise. A
     * false result sends starting to the notification path.
     */
    private boolean canOpenAthanScreen(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Alarm_waleed.isRunning(context)) {
                return true;
            } else {
                if (Settings.canDrawOverlays(context)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Fajr (1221) gets adhan_fajr and 1223 to 1226 get adhan_normal; both also set azn_text,
     * mainActivityClass and athanActivityClass. Any other id, 1222 included, returns null and
     * changes nothing.
     */
    private String prepareAthan(Context context, int id) {
        String athanSound = null;

        if (id == Alarm_waleed.id_fajr) {
            athanSound = "android.resource://" + context.getPackageName() + "/raw/" + "adhan_fajr";
            azn_text = context.getResources().getString(R.string.ath_now);

            mainActivityClass = MainActivity.class;
            athanActivityClass = Athan_Activity.class;
        }
        if (id == Alarm_waleed.id_duhr || id == Alarm_waleed.id_asr || id == Alarm_waleed.id_maghrib || id == Alarm_waleed.id_ishaa) {
            athanSound = "android.resource://" + context.getPackageName() + "/raw/" + "adhan_normal";
            azn_text = context.getResources().getString(R.string.ath_now);
            mainActivityClass = MainActivity.class;
            athanActivityClass = Athan_Activity.class;
        }
        return athanSound;
    }

    /**
     * athanActivityClass is set only by prepareAthan. Call this only after prepareAthan has run
     * with 1221 or 1223 to 1226.
     */
    public void createNotification(Context context, String aMessage, String title, int ID) {
        NotificationCompat.Builder builder;
        // The channel id and name are both the app name, so every call shares one channel, created
        // once.
        String id = context.getString(R.string.app_name);
        String name = context.getString(R.string.app_name);


        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notifManager.getNotificationChannel(id) == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.enableVibration(true);
                // Alternates off and on durations in milliseconds: 100 ms off, 200 ms on, 300 ms
                // off, and so on.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                notifManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, id);


            Intent mainIntent = new Intent(context, athanActivityClass);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(mainIntent);
            // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent
            // and replace its extras each time.
            PendingIntent contentIntent1 = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(contentIntent1);

            // Both actions fire the same content intent and differ only in their labels.
            builder.addAction(com.sylalor.salatuk.R.drawable.ic_notification_small, "stop", contentIntent1);
            builder.addAction(com.sylalor.salatuk.R.drawable.ic_account_balance_accent_24dp, "show", contentIntent1);

            // DEFAULT_ALL asks for the default sound, vibration and lights. From Android 8 the
            // channel's settings decide instead.
            builder.setContentTitle(title).setSmallIcon(R.drawable.ic_launcher).setContentText(aMessage).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setTicker(title).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        } else {
            builder = new NotificationCompat.Builder(context, id);

            Intent mainIntent = new Intent(context, athanActivityClass);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(mainIntent);
            PendingIntent contentIntent1 = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(contentIntent1);

            builder.addAction(com.sylalor.salatuk.R.drawable.ic_notification_small, "stop", contentIntent1);
            builder.addAction(com.sylalor.salatuk.R.drawable.ic_account_balance_accent_24dp, "show", contentIntent1);

            // Below Android 8 there is no channel, so the builder's own priority, defaults and
            // vibration take effect.
            builder.setContentTitle(title).setSmallIcon(android.R.drawable.ic_popup_reminder).setContentText(aMessage).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(contentIntent1).setTicker(title).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}).setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification = builder.build();

        notifManager.notify(ID, notification);
    }

    /**
     * Same as the overload above, but it opens the given intent instead of athanActivityClass, so it does not
     * depend on prepareAthan.
     */
    public void createNotification(Context context, Intent intent, String aMessage, String title, int ID) {
        NotificationCompat.Builder builder;
        // Shares the same app-name channel with the other overload.
        String id = context.getString(R.string.app_name);
        String name = context.getString(R.string.app_name);


        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notifManager.getNotificationChannel(id) == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                notifManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, id);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            // Request code 0 is the same as in the other overload, so the two can overwrite each
            // other's PendingIntent when their intents match.
            PendingIntent contentIntent1 = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(contentIntent1);

            // As in the other overload, stop and show both fire the content intent.
            builder.addAction(com.sylalor.salatuk.R.drawable.ic_notification_small, "stop", contentIntent1);
            builder.addAction(com.sylalor.salatuk.R.drawable.ic_account_balance_accent_24dp, "show", contentIntent1);

            builder.setContentTitle(title).setSmallIcon(R.drawable.ic_launcher).setContentText(aMessage).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setTicker(title).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        } else {
            builder = new NotificationCompat.Builder(context, id);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            PendingIntent contentIntent1 = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(contentIntent1);

            builder.addAction(com.sylalor.salatuk.R.drawable.ic_notification_small, "stop", contentIntent1);
            builder.addAction(com.sylalor.salatuk.R.drawable.ic_account_balance_accent_24dp, "show", contentIntent1);

            // On these versions priority and vibration come from the builder, not from a channel.
            builder.setContentTitle(title).setSmallIcon(android.R.drawable.ic_popup_reminder).setContentText(aMessage).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(contentIntent1).setTicker(title).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}).setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification = builder.build();

        notifManager.notify(ID, notification);
    }

    /**
     * Posts an ongoing notification on the fixed channel, under a fixed notification id.
     */
    public void startForegroundw(Context context, String title, String textNotification) {
        Notification notification = new NotificationCompat
                .Builder(context.getApplicationContext(), CHANNEL_ID)
                .setTicker(context.getString(R.string.app_name))
                .setWhen(0)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(textNotification)
                .setSmallIcon(R.mipmap.salah)
                .setShowWhen(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 the channel must exist before notify, or the notification is not shown.
        // Creating an existing channel again only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel adminChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(adminChannel);
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
