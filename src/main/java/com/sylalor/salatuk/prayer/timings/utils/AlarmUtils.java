/*
 * Rebuilds the prayer alarms from the last saved location and then posts a status notification
 * naming the next prayer time. Each scheduling method computes today's times with
 * PrayerTimesUtils, stores them through SharedPreferencesUtils, picks the first time window whose
 * boundary is still ahead of now, and hands alerts to Alarm_waleed. Six boolean preferences named
 * akterb_* guard each window: the chosen window's flag is cleared and the others are set true, so
 * a repeat call in the same window sets nothing new, except the isha window of
 * notifyAndSetNextAlarm2. onReceive sets all six flags true first to force a rebuild. Static
 * fields carry the read times, the per-prayer options and the last chosen timestamp between calls,
 * and createNotification reuses id 657.
 */
package com.sylalor.salatuk.prayer.timings.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.sylalor.salatuk.prayer.timings.MainActivity;
import com.sylalor.salatuk.prayer.timings.R;
import com.sylalor.salatuk.prayer.timings.models.MuslimLocation;
import com.sylalor.salatuk.prayer.timings.waleed.Alarm_waleed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Every broadcast delivered to onReceive gets the full reset and reschedule, whatever its action;
 * only "MyAction" adds a second pass.
 */
public class AlarmUtils extends BroadcastReceiver {
    public static final String ACTION_1 = "action_1";
    /**
     * Prayer times in epoch milliseconds, read back from preferences by notifyAndSetNextAlarm2
     * right after they are stored; time_fajer_next_long is the following day's fajr, used in place
     * of today's once today's fajr has passed.
     */
    private static long time_fajer_long, time_duh_long,time_asr_long,time_mag_long,time_isha_long;
    private static long time_sun_long, time_fajer_next_long;

    /**
     * Per-prayer options read through get_su_en with indexes 1 to 6, in field order, and passed as
     * the last argument of each alert call.
     */
    private static boolean su_fajr_su, su_sunrise2_su, su_dhuhr2_su, su_asr2_su, su_maghribr_su, su_isha2_su;


    /**
     * Last chosen next-prayer time. It is static, so it survives between calls, and it keeps its
     * earlier value (0 before any run) when no location is saved or no branch matches; the status
     * notification then shows that value.
     */
    private static long nextPrayerTimestamp;
    /**
     * Filled on the first createNotification call and reused by every later call.
     */
    private static NotificationManager notifManager;
    /**
     * Set by notifyAndSetNextAlarm2 to the bundled adhan resource chosen from the stored
     * convention.
     */
    private static Uri normalAdhanUri;
    private static String fajrAdhanUritxt, normalAdhanUritxt,soundUritxt;
    private static boolean act_azn =true;
    private static String textnot;

    /**
     * Runs the reset-and-schedule sequence once for any action, then a second time when the action
     * is "MyAction".
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Marking all six window flags true before scheduling lets the guard in
        // notifyAndSetNextAlarm2 pass, so the window for the current time is scheduled even if an
        // earlier call already handled it.
        SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
        SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
        SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
        SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
        SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
        SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);
        // Called before notifyAndSetNextAlarm2, so whatever it does to existing alerts happens
        // ahead of the new alerts being set.
        Alarm_waleed.startAlertallcancle(context);

        // This runs for every action, not only at boot, and the toast that follows always reads
        // ACTION_BOOT_COMPLETED.
        notifyAndSetNextAlarm2(context, true);
        String text1 = "ACTION_BOOT_COMPLETED";
        Toast.makeText(context, text1, Toast.LENGTH_SHORT).show();

        // The first pass has just cleared the current window's flag, so the flags are re-armed
        // here; without this reset the second call would skip scheduling in every window but isha.
        if ("MyAction".equals(intent.getAction())) {
            /*
            Reset all alarms
             */
            SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
            SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
            SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
            SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
            SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
            SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);


            notifyAndSetNextAlarm2(context, true);
            text1 = "MyAction";
            Toast.makeText(context, text1, Toast.LENGTH_SHORT).show();

        }
    }





    /**
     * Schedules the alerts for the rest of the day, starting at the next upcoming prayer. The
     * branch tests use the times read back from preferences right after puttimesalat has stored
     * today's fresh computation, so a first call on a new day or after a reboot sees today's times.
     */
    public static void notifyAndSetNextAlarm2(Context context, boolean sound) {

        if (sound)
            SharedPreferencesUtils.getNotifyPrayer(context);

        // Indexes 1 to 6 follow the prayer order. The numbers 1, 3, 4, 5 and 6 are also passed as
        // the third argument of the matching alert calls below; index 2 is read, but no sunrise
        // alert is set here.
        su_fajr_su = SharedPreferencesUtils.get_su_en(context, 1);
        su_sunrise2_su = SharedPreferencesUtils.get_su_en(context, 2);
        su_dhuhr2_su = SharedPreferencesUtils.get_su_en(context, 3);
        su_asr2_su = SharedPreferencesUtils.get_su_en(context, 4);
        su_maghribr_su = SharedPreferencesUtils.get_su_en(context, 5);
        su_isha2_su = SharedPreferencesUtils.get_su_en(context, 6);



        SharedPreferencesUtils.getJumuahFirstCallEnabled(context);
        SharedPreferencesUtils.getJumuahFirstCallDelay(context);

        Uri.parse(("android.resource://" + context.getPackageName() + "/" + R.raw.adhan_fajr));
        fajrAdhanUritxt = "adhan_fajr.mp3";

        // The stored convention only selects the adhan file here; the prayer times below are
        // computed with fixed settings.
        if (SharedPreferencesUtils.getConventionValue(context) == PrayerTimesUtils.Convention.SHIA_ITHNA_ASHARI.ordinal()) {
            normalAdhanUri = Uri.parse(("android.resource://" + context.getPackageName() + "/" + R.raw.adhan_normal2));
            normalAdhanUritxt = "adhan_normal2.mp3";
        }
        else {
            normalAdhanUri = Uri.parse(("android.resource://" + context.getPackageName() + "/" + R.raw.adhan_normal));
            normalAdhanUritxt = "adhan_normal.mp3";
        }
        if (SharedPreferencesUtils.getSoundNotificationPrayer(context) == 1){
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        // Without a saved location nothing is computed or scheduled, yet the notification still
        // posts using the previous nextPrayerTimestamp.
        MuslimLocation location = SharedPreferencesUtils.getLastLocation(context);
        if (location != null) {

            GregorianCalendar date = new GregorianCalendar();

            date.setTimeInMillis(new Date().getTime() );

            date.setTimeInMillis(System.currentTimeMillis());
            date.get(Calendar.DAY_OF_MONTH);
            date.get(Calendar.MONTH);
            date.get(Calendar.YEAR);
            Calendar calendar = Calendar.getInstance();
            // Times are for today's local date taken from Calendar.getInstance(), with the Muslim
            // World League convention and the non-Hanafi school as starting values before the
            // country is applied.
            PrayerTimesUtils prayerTimes = new PrayerTimesUtils(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), location.getLocationLatitude(), location.getLocationLongitude(), PrayerTimesUtils.Convention.MUSLIM_WORLD_LEAGUE, PrayerTimesUtils.School.NOT_HANAFI);
            String[] location_info = LocationUtils.getCountryIsoAndCityName(context, location);
            String iso = LocationUtils.getCountryIso(context);
            boolean change_country = false;
            // The code from getCountryIso takes precedence; element 0 of the location lookup is
            // used only when that code is null.
            if (iso != null) {
                prayerTimes.changeCountry(iso.toLowerCase());
                change_country = true;
            }
            if (!change_country) {
                if (location_info != null) {
                    if (location_info != null && location_info[0] != null) {
                        prayerTimes.changeCountry(location_info[0].toLowerCase());
                    }
                }
            }


            // A single "now" is taken once and compared against every boundary, so all branch
            // tests see the same instant.
            long currentTimestamp = new Date().getTime();
            String selectedCity = null;
            if (location_info != null && location_info[1] != null) {
                selectedCity = location_info[1];
            }

            // All times are written before the getters below read them back, so the read values
            // come from this run. The sunrise key is read back but not written in this method.
            SharedPreferencesUtils.puttimesalat(context, "fajer_next", (prayerTimes.getFajrTimestampOfNextDay()));
            SharedPreferencesUtils.puttimesalat(context, "fajer", prayerTimes.getFajrTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "duhr", prayerTimes.getDhuhrTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "asr", prayerTimes.getAsrTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "maghrib", prayerTimes.getMaghribTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "isha", prayerTimes.getIshaTimestamp());
            time_fajer_long = SharedPreferencesUtils.get_save_time_long_fajer(context);
            time_fajer_next_long = SharedPreferencesUtils.get_save_time_long_fajer_next(context);
            time_sun_long = SharedPreferencesUtils.get_save_time_long_su(context);
            time_duh_long = SharedPreferencesUtils.get_save_time_long_dah(context);
            time_asr_long = SharedPreferencesUtils.get_save_time_long_asr(context);
            time_mag_long = SharedPreferencesUtils.get_save_time_long_mag(context);
            time_isha_long = SharedPreferencesUtils.get_save_time_long_ish(context);

            // Branch order matters, because each test assumes the earlier ones failed. Example:
            // fajr 05:00, dhuhr 12:30, asr 15:45, maghrib 18:30, isha 20:00 and now 14:00. The
            // first test fails because isha is still ahead, the fajr and dhuhr tests fail, and the
            // asr branch runs. The first test holds only between today's isha and midnight. After
            // midnight the date rolls over, today's isha lies ahead again, and the fajr branch
            // covers the hours before dawn.
            if (time_fajer_next_long > currentTimestamp&&prayerTimes.getIshaTimestamp()<currentTimestamp) {
                nextPrayerTimestamp = time_fajer_next_long;
                // Only tomorrow's fajr is set. Clearing akterb_fajer2 and arming the other flags
                // means a repeat call before midnight skips this block, while the next window's
                // branch will still run.
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_fajer2")) {

                    Alarm_waleed.startAlertfajr(context, context.getString(R.string.fajr), 1, Alarm_waleed.id_fajr, time_fajer_next_long, su_fajr_su);

                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            }
            else if (time_fajer_long > currentTimestamp) {
                // Before dawn the whole day is still ahead, so today's five alerts are set, each
                // under its own Alarm_waleed id; no next-day fajr is needed yet.
                nextPrayerTimestamp = time_fajer_long;

                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_fajer")) {

                    Alarm_waleed.startAlertfajr(context, context.getString(R.string.fajr), 1, Alarm_waleed.id_fajr, time_fajer_long, su_fajr_su);
                    Alarm_waleed.startAlertduhr(context, context.getString(R.string.duhr), 3, Alarm_waleed.id_duhr, time_duh_long, su_dhuhr2_su);
                    Alarm_waleed.startAlertasr(context, context.getString(R.string.asr), 4, Alarm_waleed.id_asr, time_asr_long, su_asr2_su);
                    Alarm_waleed.startAlertmaghrib(context, context.getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, time_mag_long, su_maghribr_su);
                    Alarm_waleed.startAlertishaa(context, context.getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, time_isha_long, su_isha2_su);
                    // Once dawn passes, the dhuhr branch finds its flag true and rebuilds, while
                    // calls made before dawn skip this block.
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            } else if (time_duh_long > currentTimestamp) {

                // From here on the fajr slot (id_fajr) receives tomorrow's fajr time, while
                // today's remaining prayers keep their own ids and times.
                nextPrayerTimestamp = time_duh_long;
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_duhr")) {
                    Alarm_waleed.startAlertfajr(context, context.getString(R.string.fajr), 1, Alarm_waleed.id_fajr, time_fajer_next_long, su_fajr_su);
                    Alarm_waleed.startAlertduhr(context, context.getString(R.string.duhr), 3, Alarm_waleed.id_duhr, time_duh_long, su_dhuhr2_su);
                    Alarm_waleed.startAlertasr(context, context.getString(R.string.asr), 4, Alarm_waleed.id_asr, time_asr_long, su_asr2_su);
                    Alarm_waleed.startAlertmaghrib(context, context.getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, time_mag_long, su_maghribr_su);
                    Alarm_waleed.startAlertishaa(context, context.getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, time_isha_long, su_isha2_su);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);


                }
            } else if (time_asr_long > currentTimestamp) {

                nextPrayerTimestamp = time_asr_long;
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_asr")) {

                    // Dhuhr is left out because it has already passed; each later branch drops one
                    // more prayer in the same way.
                    Alarm_waleed.startAlertfajr(context, context.getString(R.string.fajr), 1, Alarm_waleed.id_fajr, time_fajer_next_long, su_fajr_su);
                    Alarm_waleed.startAlertasr(context, context.getString(R.string.asr), 4, Alarm_waleed.id_asr, time_asr_long, su_asr2_su);
                    Alarm_waleed.startAlertmaghrib(context, context.getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, time_mag_long, su_maghribr_su);
                    Alarm_waleed.startAlertishaa(context, context.getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, time_isha_long, su_isha2_su);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);


                }
            } else if (time_mag_long > currentTimestamp) {

                nextPrayerTimestamp = time_mag_long;
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_maghrib")) {
                    Alarm_waleed.startAlertfajr(context, context.getString(R.string.fajr), 1, Alarm_waleed.id_fajr, time_fajer_next_long, su_fajr_su);
                    // Only maghrib and isha remain today, together with tomorrow's fajr.
                    Alarm_waleed.startAlertmaghrib(context, context.getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, time_mag_long, su_maghribr_su);
                    Alarm_waleed.startAlertishaa(context, context.getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, time_isha_long, su_isha2_su);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            }    else if (time_isha_long > currentTimestamp) {

                // Unlike the other branches, this one has no akterb_isha check, so every call in
                // the isha window sets these two alerts again; the flag updates below still re-arm
                // the other windows.
                nextPrayerTimestamp = time_isha_long;


                    Alarm_waleed.startAlertfajr(context, context.getString(R.string.fajr), 1, Alarm_waleed.id_fajr, time_fajer_next_long, su_fajr_su);

                    Alarm_waleed.startAlertishaa(context, context.getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, time_isha_long, su_isha2_su);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", false);

            }

        }

        // Posted with the fixed id 657, so each run replaces the earlier status notification; the
        // time shown is whatever nextPrayerTimestamp holds at this point.
        createNotification(context, context.getString(R.string.app_name)
                , context.getString(R.string.w1) + "" + DateUtils.getShortTime(context, nextPrayerTimestamp), 657);

    }



    /**
     * Sets only the single next prayer as one alert under the shared request code 22222222. It
     * compares against times taken straight from PrayerTimesUtils rather than values read back
     * from preferences. It first cancels code 99999999 and sets the next-day preference flag, then
     * follows the same window order and akterb_* guard as notifyAndSetNextAlarm2.
     */
    public static void notifyAndSetNextAlarm(Context context, boolean sound) {
        Alarm_waleed.cancelAlarm(context, 99999999);
        SharedPreferencesUtils.put_chk_next_day(context, true);

        if (sound)
            SharedPreferencesUtils.getNotifyPrayer(context);



        su_fajr_su = SharedPreferencesUtils.get_su_en(context, 1);
        su_sunrise2_su = SharedPreferencesUtils.get_su_en(context, 2);
        su_dhuhr2_su = SharedPreferencesUtils.get_su_en(context, 3);
        su_asr2_su = SharedPreferencesUtils.get_su_en(context, 4);
        su_maghribr_su = SharedPreferencesUtils.get_su_en(context, 5);
        su_isha2_su = SharedPreferencesUtils.get_su_en(context, 6);



        SharedPreferencesUtils.getJumuahFirstCallEnabled(context);
        SharedPreferencesUtils.getJumuahFirstCallDelay(context);


        boolean change_country = false;
        SharedPreferencesUtils.getConventionValue(context);
        if (SharedPreferencesUtils.getSoundNotificationPrayer(context) == 1){
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // The same location gate as notifyAndSetNextAlarm2: with no location, no alert is set and
        // the notification uses the old timestamp.
        MuslimLocation location = SharedPreferencesUtils.getLastLocation(context);
        if (location != null) {

            GregorianCalendar date = new GregorianCalendar();

            date.setTimeInMillis(new Date().getTime() );

            date.setTimeInMillis(System.currentTimeMillis());
            date.get(Calendar.DAY_OF_MONTH);
            date.get(Calendar.MONTH);
            date.get(Calendar.YEAR);
            Calendar calendar = Calendar.getInstance();
            PrayerTimesUtils prayerTimes = new PrayerTimesUtils(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), location.getLocationLatitude(), location.getLocationLongitude(), PrayerTimesUtils.Convention.MUSLIM_WORLD_LEAGUE, PrayerTimesUtils.School.NOT_HANAFI);
            String[] location_info = LocationUtils.getCountryIsoAndCityName(context, location);
            String iso = LocationUtils.getCountryIso(context);


            // As in notifyAndSetNextAlarm2, the getCountryIso code wins and the lookup's element 0
            // is only a fallback.
            if (iso != null) {
                prayerTimes.changeCountry(iso.toLowerCase());
                change_country = true;
            }

            if (!change_country) {
                if (location_info != null) {
                    if (location_info != null && location_info[0] != null) {
                        prayerTimes.changeCountry(location_info[0].toLowerCase());
                    }
                }

            }


            long currentTimestamp = new Date().getTime();

            String selectedCity = null;
            if (location_info != null && location_info[1] != null) {
                selectedCity = location_info[1];
            }

            // Stored under the same keys that notifyAndSetNextAlarm2 writes, but the tests below
            // call prayerTimes directly instead of reading these values back.
            SharedPreferencesUtils.puttimesalat(context, "fajer_next", (prayerTimes.getFajrTimestampOfNextDay()));
            SharedPreferencesUtils.puttimesalat(context, "fajer", prayerTimes.getFajrTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "duhr", prayerTimes.getDhuhrTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "asr", prayerTimes.getAsrTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "maghrib", prayerTimes.getMaghribTimestamp());
            SharedPreferencesUtils.puttimesalat(context, "isha", prayerTimes.getIshaTimestamp());

            // Each branch sets one alert with the prayer name, its order number (1, 3, 4, 5 or 6),
            // the common code 22222222, the chosen time and that prayer's option flag. Example: at
            // now 19:00, with maghrib 18:30 and isha 20:00, control reaches the isha branch, so
            // one alert is set for 20:00 and akterb_isha is cleared.
            if (prayerTimes.getFajrTimestampOfNextDay() > currentTimestamp&&prayerTimes.getIshaTimestamp()<currentTimestamp) {

                nextPrayerTimestamp = prayerTimes.getFajrTimestampOfNextDay();
                String prayerNam = context.getString(R.string.fajr);
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_fajer2")) {
                    Alarm_waleed.startAlert(context, prayerNam, 1, 22222222, nextPrayerTimestamp, su_fajr_su);

                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            } else if (prayerTimes.getFajrTimestamp() > currentTimestamp) {

                nextPrayerTimestamp = prayerTimes.getFajrTimestamp();
                String prayerNam = context.getString(R.string.fajr);
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_fajer")) {
                    Alarm_waleed.startAlert(context, prayerNam, 1, 22222222, nextPrayerTimestamp, su_fajr_su);

                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            } else if (prayerTimes.getDhuhrTimestamp() > currentTimestamp) {

                nextPrayerTimestamp = prayerTimes.getDhuhrTimestamp();
                String prayerNam = context.getString(R.string.duhr);
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_duhr")) {
                    Alarm_waleed.startAlert(context, prayerNam, 3, 22222222, nextPrayerTimestamp, su_dhuhr2_su);

                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            } else if (prayerTimes.getAsrTimestamp() > currentTimestamp) {

                nextPrayerTimestamp = prayerTimes.getAsrTimestamp();
                String prayerNam = context.getString(R.string.asr);
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_asr")) {
                    Alarm_waleed.startAlert(context, prayerNam, 4, 22222222, nextPrayerTimestamp, su_asr2_su);

                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            } else if (prayerTimes.getMaghribTimestamp() > currentTimestamp) {

                nextPrayerTimestamp = prayerTimes.getMaghribTimestamp();
                String prayerNam = context.getString(R.string.maghrib);
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_maghrib")) {
                    Alarm_waleed.startAlert(context, prayerNam, 5, 22222222, nextPrayerTimestamp, su_maghribr_su);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", false);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", true);

                }
            } else if (prayerTimes.getIshaTimestamp() > currentTimestamp) {

                nextPrayerTimestamp = prayerTimes.getIshaTimestamp();
                String prayerNam = context.getString(R.string.ishaa);
                if (SharedPreferencesUtils.get_chk_time_akterb(context, "akterb_isha")) {

                    Alarm_waleed.startAlert(context, prayerNam, 6, 22222222, nextPrayerTimestamp, su_isha2_su);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(context, "akterb_isha", false);

                }
            }


        }

        // Shares id 657 with notifyAndSetNextAlarm2, so whichever method runs last decides the
        // text shown.
        createNotification(context, context.getString(R.string.app_name)
                , (context.getString(R.string.w1) + "" + DateUtils.getShortTime(context, nextPrayerTimestamp))
                , 657);


    }

    /**
     * Posts or replaces notification alertCode on a channel named after the app. msgText becomes
     * the title and ticker, and msg becomes the body text.
     */
    public static void createNotification(Context context, String msg, String msgText, int alertCode) {

        String channelId = context.getString(R.string.app_name);
        String title = context.getString(R.string.app_name);
        // Cached in a static field, so later calls reuse the manager obtained from the first
        // context.
        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder;
        // Channels exist from API 26 (O). Below that level the else branch expresses importance
        // through setPriority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = notifManager.getNotificationChannel(channelId);
            // The channel is created only once. On later calls the existing channel keeps its
            // original importance and vibration, since Android does not apply such changes to a
            // channel that already exists.
            if (mChannel == null) {
                mChannel = new NotificationChannel(channelId, title, importance);
                mChannel.enableVibration(true);
                // The pattern alternates off and on durations, starting with a delay: wait 100 ms,
                // vibrate 200, pause 300, and so on, 2800 ms in all.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notifManager.createNotificationChannel(mChannel);
            }
            mBuilder = new NotificationCompat.Builder(context, channelId);

            Intent intent = new Intent(context, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
            // which opens MainActivity on top of the back stack built by TaskStackBuilder.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            // Both actions reuse the tap target's PendingIntent, so "stop" and "show" each just
            // open MainActivity.
            NotificationCompat.Action action = new NotificationCompat.Action(
                    com.sylalor.salatuk.R.drawable.ic_notification_small,
                    "stop",
                    resultPendingIntent);
            NotificationCompat.Action action2 = new NotificationCompat.Action(
                    com.sylalor.salatuk.R.drawable.ic_account_balance_accent_24dp,
                    "show",
                    resultPendingIntent);

            mBuilder.addAction(action);
            mBuilder.addAction(action2);

            // DEFAULT_ALL requests the default sound, vibration and lights, and setAutoCancel
            // removes the notification once it is tapped.
            mBuilder.setContentTitle(msgText).setSmallIcon(R.drawable.ic_launcher).setContentText(msg)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setTicker(msgText)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {

            // Pre-O path: the same content and actions, but with the system reminder icon and
            // PRIORITY_HIGH in place of the channel importance.
            mBuilder = new NotificationCompat.Builder(context, channelId);

            Intent intent = new Intent(context, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationCompat.Action action = new NotificationCompat.Action(
                    com.sylalor.salatuk.R.drawable.ic_notification_small,
                    "stop",
                    resultPendingIntent);
            NotificationCompat.Action action2 = new NotificationCompat.Action(
                    com.sylalor.salatuk.R.drawable.ic_account_balance_accent_24dp,
                    "show",
                    resultPendingIntent);

            mBuilder.addAction(action);
            mBuilder.addAction(action2);

            mBuilder.setContentTitle(msgText).setSmallIcon(android.R.drawable.ic_popup_reminder).setContentText(msg)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setTicker(msgText)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }
        // Posting with an id that is already shown updates that notification rather than adding a
        // second one.
        notifManager.notify(alertCode, mBuilder.build());

    }

    /**
     * Repeats the same Alarm_waleed call five times with one context; onReceive calls that method
     * directly, once, rather than going through this helper.
     */
    private void cancelAll(final Context context){

        Alarm_waleed.startAlertallcancle(context);
        Alarm_waleed.startAlertallcancle(context);
        Alarm_waleed.startAlertallcancle(context);
        Alarm_waleed.startAlertallcancle(context);
        Alarm_waleed.startAlertallcancle(context);

    }

}
