/*
 * Schedules and cancels system alarms: one alarm per prayer, a start alert, two delayed alerts
 * that all broadcast to ScheduledReceiver, and a daily repeating alarm that broadcasts to
 * AlarmUtils. Each scheduling method turns an epoch time into a calendar, drops its seconds, packs
 * the prayer data into intent extras and wraps the intent in a PendingIntent keyed by the caller's
 * id. It then cancels any alarm already set for that PendingIntent and sets a new one with the
 * best exact method the API level offers. Each slot keeps its last AlarmManager and PendingIntent
 * in static fields so the cancel methods can find them. Those fields are empty again after the
 * process restarts, so cancelAlarm and the one-argument startAlertallcancle rebuild equal
 * PendingIntents from fixed request codes.
 */
package com.sylalor.salatuk.prayer.timings.waleed;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sylalor.salatuk.prayer.timings.utils.AlarmUtils;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Alarm_waleed {

    /**
     * Every intent sent to ScheduledReceiver uses this action, including the bare intents built
     * only for cancelling. AlarmManager matches alarms by action and target class and ignores
     * extras, so the action must stay the same on both sides.
     */
    public static final String ACTION_PLAY_AZAN_SOUND = "play_azan_sound";
    /**
     * When true, each scheduling call shows a toast with the prayer name and trigger time. It
     * starts out false.
     */
    private static boolean msg;
    private static final Class<?> scheduledReceiverClass = ScheduledReceiver.class;
    /**
     * Each slot has one AlarmManager and PendingIntent pair, stored by the last call that
     * scheduled or rebuilt that slot in this process. Every pair is null until then, and every
     * manager field holds the same system service.
     */
    private static AlarmManager alarmManager_day;
    private static AlarmManager alarmManager_startAlert;
    private static AlarmManager alarmManager_startAlert_akterb;
    private static AlarmManager alarmManager_startAlert_eqamah;
    private static AlarmManager alarmManager_fajr;
    private static AlarmManager alarmManager_duhr;
    private static AlarmManager alarmManager_asr;
    private static AlarmManager alarmManager_maghrib;
    private static AlarmManager alarmManager_ishaa;
    private static PendingIntent pendingIntent_day;
    private static PendingIntent pendingIntent_startAlert;
    private static PendingIntent pendingIntent_startAlert_akterb;
    private static PendingIntent pendingIntent_startAlert_eqamah;
    private static PendingIntent pendingIntent_fajr;
    private static PendingIntent pendingIntent_duhr;
    private static PendingIntent pendingIntent_asr;
    private static PendingIntent pendingIntent_maghrib;
    private static PendingIntent pendingIntent_ishaa;

    /**
     * Sets a one-off exact alarm at eqamah_azn, an epoch time in milliseconds, cut down to its
     * minute. The Long is unboxed, so a null value throws NullPointerException. The stored
     * PendingIntent is what cancelAlarm reuses for id 22222222.
     */
    public static void startAlert(Context context, String prayName, int num_azn,
                                  int id, Long eqamah_azn, boolean act_azn) {
        Calendar Calendar_1 = new GregorianCalendar(Locale.getDefault());
        Calendar_1.setTimeInMillis(System.currentTimeMillis());

        // Example: 05:12:47.300 becomes 05:12:00.000, so the alarm can fire up to 59.999 seconds
        // before the given instant.
        Calendar_1.setTimeInMillis(eqamah_azn);
        Calendar_1.set(Calendar.SECOND, 0);
        Calendar_1.set(Calendar.MILLISECOND, 0);

        Intent MyIntent = new Intent(context, scheduledReceiverClass);

        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putInt("num_azn", num_azn);
        bundle.putLong("eqamah_azn", eqamah_azn);
        // The receiver reads this mode to tell the prayer-time alert apart from the delayed akterb
        // alerts.
        bundle.putString("prayName_mode", "azn_akterb");
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        MyIntent.putExtras(bundle);
        MyIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setFlags replaces instead of adding, so the intent is broadcast with flags 0.
        MyIntent.setFlags(0);

        // The id is the request code, so calls with different ids keep separate alarms.
        // FLAG_UPDATE_CURRENT writes this call's extras into an existing matching PendingIntent.
        pendingIntent_startAlert = PendingIntent.getBroadcast(
                context, id,
                MyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager_startAlert = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager_startAlert != null) {
            // Cancelling first ensures that rescheduling the same id leaves only one alarm.
            alarmManager_startAlert.cancel(pendingIntent_startAlert);
        }
        // From Android M, setExactAndAllowWhileIdle still fires in Doze. From Lollipop it uses
        // setExact, and below Lollipop it uses plain set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager_startAlert.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Calendar_1.getTimeInMillis(), pendingIntent_startAlert);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_startAlert.setExact(AlarmManager.RTC_WAKEUP, Calendar_1.getTimeInMillis(), pendingIntent_startAlert);
        } else {
            alarmManager_startAlert.set(AlarmManager.RTC_WAKEUP, Calendar_1.getTimeInMillis(), pendingIntent_startAlert);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_1.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2", " seconds" + Calendar_1.getTime());
    }

    /**
     * Schedules an alert ekamah_delay minutes after eqamah_azn, cut down to its minute. Unlike
     * startAlert, the extras carry no eqamah_azn.
     */
    public static void startAlert_akterb(Context context, String prayName, int num_azn,
                                         int id, long eqamah_azn, int ekamah_delay, boolean act_azn) {
        Calendar Calendar_2 = new GregorianCalendar(Locale.getDefault());
        Calendar_2.setTimeInMillis(System.currentTimeMillis());

        Calendar_2.setTimeInMillis(eqamah_azn);
        // Example: eqamah_azn 12:30:40 with a delay of 15 gives 12:45:00. A negative delay moves
        // the alert earlier.
        Calendar_2.add(Calendar.MINUTE, ekamah_delay);
        Calendar_2.set(Calendar.SECOND, 0);
        Calendar_2.set(Calendar.MILLISECOND, 0);

        Intent akterbIntent = new Intent(context, scheduledReceiverClass);

        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putString("prayName_mode", "akterb");
        bundle.putInt("num_azn", num_azn);
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        akterbIntent.putExtras(bundle);
        akterbIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        akterbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        akterbIntent.setFlags(0);

        // Only FLAG_ONE_SHOT is given. If a matching PendingIntent with this id and action is
        // still alive, getBroadcast returns it with its earlier extras. Once sent, it cannot be
        // sent again.
        pendingIntent_startAlert_akterb = PendingIntent.getBroadcast(context, id,
                akterbIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager_startAlert_akterb = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_startAlert_akterb != null) {
            alarmManager_startAlert_akterb.cancel(pendingIntent_startAlert_akterb);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager_startAlert_akterb.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Calendar_2.getTimeInMillis(), pendingIntent_startAlert_akterb);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_startAlert_akterb.setExact(AlarmManager.RTC_WAKEUP, Calendar_2.getTimeInMillis(), pendingIntent_startAlert_akterb);
        } else {
            alarmManager_startAlert_akterb.set(AlarmManager.RTC_WAKEUP, Calendar_2.getTimeInMillis(), pendingIntent_startAlert_akterb);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_2.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2", " seconds" + Calendar_2.getTime());
    }

    /**
     * Works like startAlert_akterb and sends the same "akterb" mode. The offset is a fixed 10
     * minutes, so 12:30:40 becomes 12:40:00.
     */
    public static void startAlert_eqamah(Context context, String prayName, int num_azn,
                                         int id, long eqamah_azn, int ekamah_delay, boolean act_azn) {
        Calendar Calendar_2 = new GregorianCalendar(Locale.getDefault());
        Calendar_2.setTimeInMillis(System.currentTimeMillis());

        Calendar_2.setTimeInMillis(eqamah_azn);
        Calendar_2.add(Calendar.MINUTE, 10);
        Calendar_2.set(Calendar.SECOND, 0);
        Calendar_2.set(Calendar.MILLISECOND, 0);

        Intent akterbIntent = new Intent(context, scheduledReceiverClass);

        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putString("prayName_mode", "akterb");
        bundle.putInt("num_azn", num_azn);
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        akterbIntent.putExtras(bundle);
        akterbIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        akterbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        akterbIntent.setFlags(0);

        // The request code and action are the same as in startAlert_akterb. A call with an id
        // already used there therefore resolves to the same PendingIntent, and its cancel step
        // removes that other alarm.
        pendingIntent_startAlert_eqamah = PendingIntent.getBroadcast(context, id,
                akterbIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager_startAlert_eqamah = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_startAlert_eqamah != null) {
            alarmManager_startAlert_eqamah.cancel(pendingIntent_startAlert_eqamah);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager_startAlert_eqamah.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Calendar_2.getTimeInMillis(), pendingIntent_startAlert_eqamah);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_startAlert_eqamah.setExact(AlarmManager.RTC_WAKEUP, Calendar_2.getTimeInMillis(), pendingIntent_startAlert_eqamah);
        } else {
            alarmManager_startAlert_eqamah.set(AlarmManager.RTC_WAKEUP, Calendar_2.getTimeInMillis(), pendingIntent_startAlert_eqamah);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_2.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2", " seconds" + Calendar_2.getTime());
    }

    /**
     * Sets a repeating alarm with a one-day interval that broadcasts "MyAction" to AlarmUtils. Its
     * first trigger is aznHour:aznMin today, or tomorrow when fajr_after_sheist is true.
     */
    public static void Day_setNotificationAlarmMainPrayer(
            Context context, boolean fajr_after_sheist,
            int alarm_id_day, int aznHour, int aznMin) {
        // The next-day flag is cleared here and again after the old alarm is cancelled.
        SharedPreferencesUtils.put_chk_next_day(context, false);
        Calendar alarmStartTime = new GregorianCalendar(Locale.getDefault());
        alarmStartTime.setTimeInMillis(System.currentTimeMillis());

        // Example: at 14:00 with 04:30 and the flag false, the first trigger is 04:30 today, which
        // has already passed, so AlarmManager delivers it right away. With the flag true it is
        // 04:30 tomorrow.
        if (fajr_after_sheist) {
            alarmStartTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // HOUR_OF_DAY uses the 0 to 23 scale, so 16 means 4 PM. Values outside the range are
        // rolled over by the lenient calendar.
        alarmStartTime.set(Calendar.HOUR_OF_DAY, aznHour);
        alarmStartTime.set(Calendar.MINUTE, aznMin);
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);

        // Get the alarm manager service
        alarmManager_day = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent MyIntent = new Intent(context, AlarmUtils.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", alarm_id_day);
        MyIntent.putExtras(bundle);
        MyIntent.setAction("MyAction");
        MyIntent.setFlags(0);

        // The request code is alarm_id_day. cancelAlarm rebuilds with id_day, so that rebuild
        // matches only when the two are equal.
        pendingIntent_day = PendingIntent.getBroadcast(context, alarm_id_day,
                MyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager_day.cancel(pendingIntent_day);
        SharedPreferencesUtils.put_chk_next_day(context, false);

        // On KitKat and later the system may shift delivery of this inexact repeating alarm to
        // batch it with other alarms. Older versions repeat exactly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager_day.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent_day);
        } else {
            alarmManager_day.setRepeating(
                    AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent_day);
        }

        if (msg) {
            Toast.makeText(context, "aznday: " + alarmStartTime.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2", " seconds" + alarmStartTime.getTime());
    }

    /**
     * Cancels one slot picked by a fixed id: 11111111 the akterb slot, 22222222 the startAlert
     * slot, 33333333 the eqamah slot, 99999999 the daily slot. Any other id does nothing. The
     * PendingIntent stored by the last scheduling call in this process is reused; when none is
     * stored, as after a process restart, one equal to the scheduled one is built: the id as request
     * code (id_day for the daily slot), the scheduled action and the same one-shot flag.
     */
    public static void cancelAlarm(Context context, int id) {
        if (id == 11111111) {
            if (alarmManager_startAlert_akterb == null) {
                alarmManager_startAlert_akterb = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmManager_startAlert_akterb != null) {
                if (pendingIntent_startAlert_akterb == null) {
                    // The rebuilt intent needs no extras, because AlarmManager compares intents by
                    // action and component, not extras.
                    pendingIntent_startAlert_akterb = PendingIntent.getBroadcast(context, id,
                            new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_ONE_SHOT);
                }
                alarmManager_startAlert_akterb.cancel(pendingIntent_startAlert_akterb);
            }
        }
        if (id == 22222222) {
            if (alarmManager_startAlert == null) {
                alarmManager_startAlert = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmManager_startAlert != null) {
                if (pendingIntent_startAlert == null) {
                    pendingIntent_startAlert = PendingIntent.getBroadcast(context, id,
                            new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                alarmManager_startAlert.cancel(pendingIntent_startAlert);
            }
        }
        if (id == 33333333) {
            if (alarmManager_startAlert_eqamah == null) {
                alarmManager_startAlert_eqamah = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmManager_startAlert_eqamah != null) {
                if (pendingIntent_startAlert_eqamah == null) {
                    pendingIntent_startAlert_eqamah = PendingIntent.getBroadcast(context, id,
                            new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_ONE_SHOT);
                }
                alarmManager_startAlert_eqamah.cancel(pendingIntent_startAlert_eqamah);
            }
        }
        if (id == 99999999) {
            if (alarmManager_day == null) {
                alarmManager_day = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmManager_day != null) {
                if (pendingIntent_day == null) {
                    pendingIntent_day = PendingIntent.getBroadcast(context, id_day,
                            new Intent(context, AlarmUtils.class).setAction("MyAction"), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                alarmManager_day.cancel(pendingIntent_day);
            }
        }
    }

    /**
     * Schedules the Fajr alert at eqamah_azn, cut down to its minute, with the same extras as
     * startAlert. The PendingIntent is kept in the Fajr slot, where both startAlertallcancle
     * overloads look for it.
     */
    public static void startAlertfajr(Context context, String prayName, int num_azn,
                                      int id, Long eqamah_azn, boolean act_azn) {
        Calendar Calendar_fajr = new GregorianCalendar(Locale.getDefault());
        Calendar_fajr.setTimeInMillis(System.currentTimeMillis());
        Calendar_fajr.setTimeInMillis(eqamah_azn);
        Calendar_fajr.set(Calendar.SECOND, 0);
        Calendar_fajr.set(Calendar.MILLISECOND, 0);
        Intent MyIntent = new Intent(context, scheduledReceiverClass);
        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putInt("num_azn", num_azn);
        bundle.putLong("eqamah_azn", eqamah_azn);
        bundle.putString("prayName_mode", "azn_akterb");
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        MyIntent.putExtras(bundle);
        MyIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MyIntent.setFlags(0);
        // FLAG_UPDATE_CURRENT puts the new extras into any live PendingIntent that matches.
        // FLAG_ONE_SHOT lets it be sent only once.
        pendingIntent_fajr = PendingIntent.getBroadcast(context, id,
                MyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager_fajr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_fajr != null) {
            alarmManager_fajr.cancel(pendingIntent_fajr);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M, setAlarmClock fires exactly even in Doze, and the system shows it as
            // the next alarm clock. The same broadcast PendingIntent also serves as the intent for
            // showing that alarm.
            alarmManager_fajr.setAlarmClock(new AlarmManager.AlarmClockInfo(Calendar_fajr.getTimeInMillis(), pendingIntent_fajr), pendingIntent_fajr);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_fajr.setExact(AlarmManager.RTC_WAKEUP, Calendar_fajr.getTimeInMillis(), pendingIntent_fajr);
        } else {
            alarmManager_fajr.set(AlarmManager.RTC_WAKEUP, Calendar_fajr.getTimeInMillis(), pendingIntent_fajr);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_fajr.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2:" + prayName, " seconds" + Calendar_fajr.getTime());
    }

    /**
     * Same scheduling as startAlertfajr, kept in the Dhuhr slot. The log tag has the prayer name
     * appended.
     */
    public static void startAlertduhr(Context context, String prayName, int num_azn, int id, Long eqamah_azn, boolean act_azn) {
        Calendar Calendar_duhr = new GregorianCalendar(Locale.getDefault());
        Calendar_duhr.setTimeInMillis(System.currentTimeMillis());
        Calendar_duhr.setTimeInMillis(eqamah_azn);
        Calendar_duhr.set(Calendar.SECOND, 0);
        Calendar_duhr.set(Calendar.MILLISECOND, 0);
        Intent MyIntent = new Intent(context, scheduledReceiverClass);
        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putInt("num_azn", num_azn);
        bundle.putLong("eqamah_azn", eqamah_azn);
        bundle.putString("prayName_mode", "azn_akterb");
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        MyIntent.putExtras(bundle);
        MyIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MyIntent.setFlags(0);
        pendingIntent_duhr = PendingIntent.getBroadcast(context, id,
                MyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager_duhr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_duhr != null) {
            alarmManager_duhr.cancel(pendingIntent_duhr);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager_duhr.setAlarmClock(new AlarmManager.AlarmClockInfo(Calendar_duhr.getTimeInMillis(), pendingIntent_duhr), pendingIntent_duhr);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_duhr.setExact(AlarmManager.RTC_WAKEUP, Calendar_duhr.getTimeInMillis(), pendingIntent_duhr);
        } else {
            alarmManager_duhr.set(AlarmManager.RTC_WAKEUP, Calendar_duhr.getTimeInMillis(), pendingIntent_duhr);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_duhr.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2" + prayName, " seconds" + Calendar_duhr.getTime());
    }

    /**
     * Same scheduling as startAlertfajr, kept in the Asr slot.
     */
    public static void startAlertasr(Context context, String prayName, int num_azn,
                                     int id, Long eqamah_azn, boolean act_azn) {
        Calendar Calendar_asr = new GregorianCalendar(Locale.getDefault());
        Calendar_asr.setTimeInMillis(System.currentTimeMillis());
        Calendar_asr.setTimeInMillis(eqamah_azn);
        Calendar_asr.set(Calendar.SECOND, 0);
        Calendar_asr.set(Calendar.MILLISECOND, 0);
        Intent MyIntent = new Intent(context, scheduledReceiverClass);
        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putInt("num_azn", num_azn);
        bundle.putLong("eqamah_azn", eqamah_azn);
        bundle.putString("prayName_mode", "azn_akterb");
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        MyIntent.putExtras(bundle);
        MyIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MyIntent.setFlags(0);
        pendingIntent_asr = PendingIntent.getBroadcast(context, id,
                MyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager_asr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_asr != null) {
            alarmManager_asr.cancel(pendingIntent_asr);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager_asr.setAlarmClock(new AlarmManager.AlarmClockInfo(Calendar_asr.getTimeInMillis(), pendingIntent_asr)
                    , pendingIntent_asr);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_asr.setExact(AlarmManager.RTC_WAKEUP, Calendar_asr.getTimeInMillis(), pendingIntent_asr);
        } else {
            alarmManager_asr.set(AlarmManager.RTC_WAKEUP, Calendar_asr.getTimeInMillis(), pendingIntent_asr);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_asr.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2" + prayName, " seconds" + Calendar_asr.getTime());
    }

    /**
     * Same scheduling as startAlertfajr, kept in the Maghrib slot.
     */
    public static void startAlertmaghrib(Context context, String prayName, int num_azn,
                                         int id, Long eqamah_azn, boolean act_azn) {
        Calendar Calendar_maghrib = new GregorianCalendar(Locale.getDefault());
        Calendar_maghrib.setTimeInMillis(System.currentTimeMillis());
        Calendar_maghrib.setTimeInMillis(eqamah_azn);
        Calendar_maghrib.set(Calendar.SECOND, 0);
        Calendar_maghrib.set(Calendar.MILLISECOND, 0);
        Intent MyIntent = new Intent(context, scheduledReceiverClass);
        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putInt("num_azn", num_azn);
        bundle.putLong("eqamah_azn", eqamah_azn);
        bundle.putString("prayName_mode", "azn_akterb");
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        MyIntent.putExtras(bundle);
        MyIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MyIntent.setFlags(0);
        pendingIntent_maghrib = PendingIntent.getBroadcast(context, id,
                MyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager_maghrib = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_maghrib != null) {
            alarmManager_maghrib.cancel(pendingIntent_maghrib);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager_maghrib.setAlarmClock(new AlarmManager.AlarmClockInfo(Calendar_maghrib.getTimeInMillis(), pendingIntent_maghrib)
                    , pendingIntent_maghrib);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_maghrib.setExact(AlarmManager.RTC_WAKEUP, Calendar_maghrib.getTimeInMillis(), pendingIntent_maghrib);
        } else {
            alarmManager_maghrib.set(AlarmManager.RTC_WAKEUP, Calendar_maghrib.getTimeInMillis(), pendingIntent_maghrib);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_maghrib.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2" + prayName, " seconds" + Calendar_maghrib.getTime());
    }

    /**
     * Same scheduling as startAlertfajr, kept in the Isha slot.
     */
    public static void startAlertishaa(Context context, String prayName, int num_azn,
                                       int id, Long eqamah_azn, boolean act_azn) {
        Calendar Calendar_ishaa = new GregorianCalendar(Locale.getDefault());
        Calendar_ishaa.setTimeInMillis(System.currentTimeMillis());
        Calendar_ishaa.setTimeInMillis(eqamah_azn);
        Calendar_ishaa.set(Calendar.SECOND, 0);
        Calendar_ishaa.set(Calendar.MILLISECOND, 0);
        Intent MyIntent = new Intent(context, scheduledReceiverClass);
        Bundle bundle = new Bundle();
        bundle.putString("prayName", prayName);
        bundle.putInt("num_azn", num_azn);
        bundle.putLong("eqamah_azn", eqamah_azn);
        bundle.putString("prayName_mode", "azn_akterb");
        bundle.putBoolean("act_azn", act_azn);
        bundle.putInt("id", id);
        MyIntent.putExtras(bundle);
        MyIntent.setAction(ACTION_PLAY_AZAN_SOUND);
        MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MyIntent.setFlags(0);
        pendingIntent_ishaa = PendingIntent.getBroadcast(context, id,
                MyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager_ishaa = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_ishaa != null) {
            alarmManager_ishaa.cancel(pendingIntent_ishaa);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {     //M (sdk 23=6)
            alarmManager_ishaa.setAlarmClock(new AlarmManager.AlarmClockInfo(Calendar_ishaa.getTimeInMillis(), pendingIntent_ishaa)
                    , pendingIntent_ishaa);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager_ishaa.setExact(AlarmManager.RTC_WAKEUP, Calendar_ishaa.getTimeInMillis(), pendingIntent_ishaa);
        } else {
            alarmManager_ishaa.set(AlarmManager.RTC_WAKEUP, Calendar_ishaa.getTimeInMillis(), pendingIntent_ishaa);
        }

        if (msg) {
            Toast.makeText(context, "azn " + prayName + Calendar_ishaa.getTime(), Toast.LENGTH_LONG).show();
        }
        Log.e("Alarm_set_in2" + prayName, " seconds" + Calendar_ishaa.getTime());
    }

    /**
     * Cancels the five prayer alarms without relying on stored state. For each prayer it builds a
     * bare PendingIntent with the matching id_ constant as request code, then cancels it. Only
     * alarms scheduled with exactly those ids are removed. The rebuilt PendingIntents replace the
     * stored ones, so a later call to the boolean overload acts on them.
     */
    public static void startAlertallcancle(Context context) {   // uni for all aznprayers

        pendingIntent_fajr = PendingIntent.getBroadcast(context, id_fajr,
                new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_ONE_SHOT);
        alarmManager_fajr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_fajr != null) {
            alarmManager_fajr.cancel(pendingIntent_fajr);
        }


        pendingIntent_duhr = PendingIntent.getBroadcast(context, id_duhr,
                new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_ONE_SHOT);
        alarmManager_duhr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_duhr != null) {
            alarmManager_duhr.cancel(pendingIntent_duhr);
        }


        pendingIntent_asr = PendingIntent.getBroadcast(context, id_asr,
                new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_ONE_SHOT);
        alarmManager_asr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_asr != null) {
            alarmManager_asr.cancel(pendingIntent_asr);
        }


        pendingIntent_maghrib = PendingIntent.getBroadcast(context, id_maghrib,
                new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_ONE_SHOT);
        alarmManager_maghrib = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_maghrib != null) {
            alarmManager_maghrib.cancel(pendingIntent_maghrib);
        }


        pendingIntent_ishaa = PendingIntent.getBroadcast(context, id_ishaa,
                new Intent(context, scheduledReceiverClass).setAction(ACTION_PLAY_AZAN_SOUND), PendingIntent.FLAG_ONE_SHOT);
        alarmManager_ishaa = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager_ishaa != null) {
            alarmManager_ishaa.cancel(pendingIntent_ishaa);
        }
    }

    /**
     * Cancels only slots that were filled in this process, so after a restart it does nothing.
     * aznpre selects the akterb slot, azneqamah the eqamah slot, and aznlast the five prayer
     * slots. The daily slot is cleared only when aznlast and aznday are both true, and the
     * startAlert slot is never touched here.
     */
    public static void startAlertallcancle(
            Context context, boolean aznpre, boolean aznlast, boolean azneqamah, boolean aznday) {

        if (aznpre) {
            if (alarmManager_startAlert_akterb != null) {
                if (pendingIntent_startAlert_akterb != null) {
                    // PendingIntent.cancel makes the intent unusable, so an alarm that still fires
                    // cannot deliver it. AlarmManager.cancel then removes the scheduled alarm.
                    pendingIntent_startAlert_akterb.cancel();
                }
                alarmManager_startAlert_akterb.cancel(pendingIntent_startAlert_akterb);
            }
        }

        if (azneqamah) {
            if (alarmManager_startAlert_eqamah != null) {
                if (pendingIntent_startAlert_eqamah != null) {
                    pendingIntent_startAlert_eqamah.cancel();
                }
                alarmManager_startAlert_eqamah.cancel(pendingIntent_startAlert_eqamah);
            }
        }

        if (aznlast) {
            if (alarmManager_fajr != null) {
                if (pendingIntent_fajr != null) {
                    pendingIntent_fajr.cancel();
                }
                alarmManager_fajr.cancel(pendingIntent_fajr);
            }
            if (alarmManager_duhr != null) {
                if (pendingIntent_duhr != null) {
                    pendingIntent_duhr.cancel();
                }
                alarmManager_duhr.cancel(pendingIntent_duhr);
            }
            if (alarmManager_asr != null) {
                if (pendingIntent_asr != null) {
                    pendingIntent_asr.cancel();
                }
                alarmManager_asr.cancel(pendingIntent_asr);
            }
            if (alarmManager_maghrib != null) {
                if (pendingIntent_maghrib != null) {
                    pendingIntent_maghrib.cancel();
                }
                alarmManager_maghrib.cancel(pendingIntent_maghrib);
            }
            if (alarmManager_ishaa != null) {
                if (pendingIntent_ishaa != null) {
                    pendingIntent_ishaa.cancel();
                }
                alarmManager_ishaa.cancel(pendingIntent_ishaa);
            }
            if (aznday) {
                if (alarmManager_day != null) {
                    if (pendingIntent_day != null) {
                        pendingIntent_day.cancel();
                    }
                    alarmManager_day.cancel(pendingIntent_day);
                }
            }
        }
    }

    /**
     * Returns true when any task reported by the system has a base activity in this app's package.
     * On Lollipop and later getRunningTasks returns at most the caller's own tasks, so the result
     * shows whether this app has a task at all.
     */
    public static boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }
        return false;
    }

    /**
     * These match Toast.LENGTH_SHORT and Toast.LENGTH_LONG, which are 0 and 1.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    public static final int id_azn = 3222;
    /**
     * id_day is the request code cancelAlarm uses to rebuild the daily alarm.
     */
    public static final int id_day = 3999;
    /**
     * These five ids are the request codes the one-argument startAlertallcancle cancels. Prayer
     * alarms must be scheduled with these ids to be reachable there.
     */
    public static final int id_fajr = 1221;
    public static final int id_duhr = 1223;
    public static final int id_asr = 1224;
    public static final int id_maghrib = 1225;
    public static final int id_ishaa = 1226;
}
