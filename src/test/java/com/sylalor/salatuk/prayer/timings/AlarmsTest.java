/*
 * Robolectric tests of prayer-alarm scheduling. Each test starts MainActivity at a chosen local
 * hour, sends a boot broadcast, fires a scheduled alarm through the shadow AlarmManager, or calls
 * ScheduledReceiver, Alarm_waleed and AlarmUtils directly. It then checks which request codes are
 * scheduled, their trigger minutes, stored flags, posted notifications, started activities and
 * media players. Geocoder lookups go to GeocoderStandIn through the Config shadows. The helpers
 * share the one application context, so one call's preferences and alarms are visible to the next
 * call in the same test.
 */
package com.sylalor.salatuk.prayer.timings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sylalor.salatuk.prayer.timings.utils.AlarmUtils;
import com.sylalor.salatuk.prayer.timings.utils.DateUtils;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;
import com.sylalor.salatuk.prayer.timings.waleed.Alarm_waleed;
import com.sylalor.salatuk.prayer.timings.waleed.ScheduledReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class AlarmsTest {

    /**
     * 60 × 60 × 1000 milliseconds.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts at latitude 0 with the longitude TestApp gives for the hour, country code KE and city
     * Nairobi, and returns the running activity.
     */
    private static MainActivity startAtLocalHour(double hour) {
        return TestApp.start(0, TestApp.longitudeAtLocalHour(hour), "KE", "Nairobi").get();
    }

    /**
     * Cancels every scheduled alarm except request code 3999, whose intent is the daily one sent
     * to AlarmUtils. A later start or broadcast then shows only the prayer alarms it creates
     * itself.
     */
    private static void cancelPrayerAlarms() {
        for (ScheduledAlarm alarm : TestApp.alarms().values()) {
            if (shadowOf(alarm.operation).getRequestCode() != 3999) {
                TestApp.alarmManager().cancel(alarm.operation);
            }
        }
    }

    /**
     * Reads a posted notification by id from the shadow NotificationManager; it gives null when
     * nothing was posted under that id.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Broadcasts and fired alarms are delivered through the main looper, so their receivers only
     * run once it is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenSchedulesTheRestOfTheDayOnceAPeriod() {
        startAtLocalHour(13.5);

        Map<Integer, ScheduledAlarm> alarms = TestApp.alarms();
        assertEquals(new HashSet<>(Arrays.asList(1221, 1224, 1225, 1226, 3999)), alarms.keySet());
        assertTrue("next day's Fajr", alarms.get(1221).triggerAtTime > System.currentTimeMillis() + 12 * HOUR);
        // Dividing by 60000 compares whole minutes, so seconds and milliseconds cannot fail the
        // match; for example 120000 and 179999 both give 2.
        assertEquals(SharedPreferencesUtils.get_save_time_long_asr(app) / 60000, alarms.get(1224).triggerAtTime / 60000);
        assertEquals("Asr", shadowOf(alarms.get(1224).operation).getSavedIntent().getStringExtra("prayName"));
        assertFalse(SharedPreferencesUtils.get_chk_time_akterb(app, "akterb_asr"));
        assertTrue(SharedPreferencesUtils.get_chk_time_akterb(app, "akterb_maghrib"));

        // With the prayer alarms cancelled, a second start on the same day schedules none of them
        // again; only 3999 is left.
        cancelPrayerAlarms();
        startAtLocalHour(13.5);
        assertEquals(Collections.singleton(3999), TestApp.alarms().keySet());
    }

    @Test
    public void beforeFajrTodaysFiveAreScheduled() {
        // Before Fajr, 1223 is scheduled as well, and Fajr itself falls within the next four
        // hours.
        startAtLocalHour(3);

        Map<Integer, ScheduledAlarm> alarms = TestApp.alarms();
        assertEquals(new HashSet<>(Arrays.asList(1221, 1223, 1224, 1225, 1226, 3999)), alarms.keySet());
        long fajr = alarms.get(1221).triggerAtTime;
        assertTrue(fajr > System.currentTimeMillis() && fajr < System.currentTimeMillis() + 4 * HOUR);
    }

    @Test
    public void afterIshaOnlyTomorrowsFajrIsScheduledAndReArmedOnBoot() {
        // At 21:00 only Fajr (1221) and the daily alarm remain.
        startAtLocalHour(21);
        assertEquals(new HashSet<>(Arrays.asList(1221, 3999)), TestApp.alarms().keySet());

        cancelPrayerAlarms();
        // After cancelling, the boot broadcast alone must re-arm 1221 at the stored fajer_next
        // minute, which is still ahead of now.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        ScheduledAlarm fajr = TestApp.alarms().get(1221);
        assertNotNull(fajr);
        assertEquals(SharedPreferencesUtils.get_save_time_long_fajer_next(app) / 60000, fajr.triggerAtTime / 60000);
        assertTrue(fajr.triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void bootCompletedResetsFlagsReschedulesAndPostsTheStatus() {
        // The 13:30 start fills the stored times first; each is then read back and written 24
        // hours (86,400,000 ms) earlier under its key.
        startAtLocalHour(13.5);
        cancelPrayerAlarms();
        // the phone was off overnight: the stored times are yesterday's
        long day = 24 * HOUR;
        SharedPreferencesUtils.puttimesalat(app, "fajer_next", SharedPreferencesUtils.get_save_time_long_fajer_next(app) - day);
        SharedPreferencesUtils.puttimesalat(app, "fajer", SharedPreferencesUtils.get_save_time_long_fajer(app) - day);
        SharedPreferencesUtils.puttimesalat(app, "duhr", SharedPreferencesUtils.get_save_time_long_dah(app) - day);
        SharedPreferencesUtils.puttimesalat(app, "asr", SharedPreferencesUtils.get_save_time_long_asr(app) - day);
        SharedPreferencesUtils.puttimesalat(app, "maghrib", SharedPreferencesUtils.get_save_time_long_mag(app) - day);
        SharedPreferencesUtils.puttimesalat(app, "isha", SharedPreferencesUtils.get_save_time_long_ish(app) - day);

        // Despite yesterday's stored times, the boot receiver is expected to produce the same set
        // as a fresh 13:30 start. It should also set the flags shown and post notification 657
        // titled with Asr's short time.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(new HashSet<>(Arrays.asList(1221, 1224, 1225, 1226, 3999)), TestApp.alarms().keySet());
        assertTrue(SharedPreferencesUtils.get_chk_time_akterb(app, "akterb_fajer"));
        assertFalse(SharedPreferencesUtils.get_chk_time_akterb(app, "akterb_asr"));
        String asr = DateUtils.getShortTime(app, SharedPreferencesUtils.get_save_time_long_asr(app));
        assertEquals("Next prayer at " + asr, notification(657).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void dailyAlarmReachesAlarmUtilsWithMyAction() {
        // The saved intent of alarm 3999 carries action MyAction and targets AlarmUtils, and the
        // next-day flag starts false.
        startAtLocalHour(13.5);
        ScheduledAlarm daily = TestApp.alarms().get(3999);
        Intent intent = shadowOf(daily.operation).getSavedIntent();
        assertEquals("MyAction", intent.getAction());
        assertEquals(AlarmUtils.class.getName(), intent.getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.get_chk_next_day(app));
        cancelPrayerAlarms();

        // Firing the daily alarm after the prayer alarms were cancelled must schedule Asr (1224)
        // again and post status notification 657.
        shadowOf(TestApp.alarmManager()).fireAlarm(daily);
        idle();

        assertTrue(TestApp.alarms().containsKey(1224));
        assertNotNull(notification(657));
    }

    @Test
    public void singleAlarmVariantSchedulesTheNextPrayerUnder22222222() {
        // Once akterb_asr is marked true, the true variant of notifyAndSetNextAlarm is expected to
        // place a single alarm under 22222222 at Asr's minute and to set the next-day flag.
        startAtLocalHour(13.5);
        SharedPreferencesUtils.put_chk_time_akterb(app, "akterb_asr", true);

        AlarmUtils.notifyAndSetNextAlarm(app, true);

        ScheduledAlarm alarm = TestApp.alarms().get(22222222);
        assertEquals(SharedPreferencesUtils.get_save_time_long_asr(app) / 60000, alarm.triggerAtTime / 60000);
        assertTrue(SharedPreferencesUtils.get_chk_next_day(app));
    }

    @Test
    public void prayerAlarmOpensTheAthanScreenWhenOverlaysAreAllowed() {
        startAtLocalHour(13.5);
        // With overlay drawing allowed, firing Asr's alarm starts Athan_Activity directly and
        // passes prayName Asr and act_azn true.
        ShadowSettings.setCanDrawOverlays(true);

        shadowOf(TestApp.alarmManager()).fireAlarm(TestApp.alarms().get(1224));
        idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Athan_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("Asr", started.getStringExtra("prayName"));
        assertTrue(started.getBooleanExtra("act_azn", false));
    }

    @Test
    public void prayerAlarmPlaysAndNotifiesWhenTheScreenMayNotOpen() {
        // The player list is taken before startup; the test then reads the first recorded player.
        List<ShadowMediaPlayer> players = TestApp.recordPlayers();
        startAtLocalHour(13.5);

        // No overlay grant is set here, so firing Asr starts no activity. Notifications 3222 and
        // 1224 must appear instead, 1224's full-screen intent must open Athan_Activity, and the
        // first player must be playing raw/adhan_normal.
        shadowOf(TestApp.alarmManager()).fireAlarm(TestApp.alarms().get(1224));
        idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(notification(3222));
        Notification fullScreen = notification(1224);
        assertEquals(Athan_Activity.class.getName(), shadowOf(fullScreen.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/adhan_normal")),
                players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void selfCancellingIdsOpenNothingAnd3999ReArms() {
        // These three ids reach ScheduledReceiver but must open no screen and post no notification
        // at all.
        for (int id : new int[]{11111111, 22222222, 33333333}) {
            new ScheduledReceiver().onReceive(app, new Intent(Alarm_waleed.ACTION_PLAY_AZAN_SOUND).putExtra("id", id));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // Id 3999 also opens no screen, but after idling AlarmUtils must have run and posted 657.
        new ScheduledReceiver().onReceive(app, new Intent(Alarm_waleed.ACTION_PLAY_AZAN_SOUND).putExtra("id", 3999));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull("AlarmUtils re-armed and posted its status", notification(657));
    }

    @Test
    public void athanScreenPlaysFajrsAthanAndStopEndsIt() {
        List<ShadowMediaPlayer> players = TestApp.recordPlayers();
        // num_azn 1 with act_azn true must show Fajr and play raw/adhan_fajr.
        Intent intent = new Intent(app, Athan_Activity.class).putExtra("prayName", "Fajr").putExtra("num_azn", 1).putExtra("act_azn", true);
        ActivityController<Athan_Activity> controller = Robolectric.buildActivity(Athan_Activity.class, intent).setup();
        Athan_Activity activity = controller.get();

        assertEquals("Fajr", ((android.widget.TextView) activity.findViewById(R.id.athan_prayer)).getText().toString());
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/adhan_fajr")),
                players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());

        // Stop finishes the activity. The player only reaches END, the MediaPlayer state after
        // release(), once the lifecycle has gone through destroy.
        activity.findViewById(R.id.athan_stop).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void athanScreenIsSilentWhenThePrayersSoundIsOff() {
        List<ShadowMediaPlayer> players = TestApp.recordPlayers();
        // With act_azn false, the activity must not create any MediaPlayer.
        Intent intent = new Intent(app, Athan_Activity.class).putExtra("prayName", "Asr").putExtra("num_azn", 4).putExtra("act_azn", false);
        Robolectric.buildActivity(Athan_Activity.class, intent).setup();

        assertTrue(players.isEmpty());
    }

    @Test
    public void publicAlarmCallsScheduleAndCancel() {
        long time = System.currentTimeMillis() + HOUR;
        // The expected offsets: akterb with 15 fires at time + 15 min, eqamah with 0 fires at time
        // + 10 min, and startAlert fires at time itself.
        Alarm_waleed.startAlert_akterb(app, "Asr", 4, 11111111, time, 15, true);
        Alarm_waleed.startAlert_eqamah(app, "Asr", 4, 33333333, time, 0, true);
        Alarm_waleed.startAlert(app, "Asr", 4, 22222222, time, true);
        Map<Integer, ScheduledAlarm> alarms = TestApp.alarms();
        assertEquals((time + 15 * 60000) / 60000, alarms.get(11111111).triggerAtTime / 60000);
        assertEquals((time + 10 * 60000) / 60000, alarms.get(33333333).triggerAtTime / 60000);
        assertEquals(time / 60000, alarms.get(22222222).triggerAtTime / 60000);

        // This four-flag cancel removes 11111111 and 33333333; 22222222 needs its own cancelAlarm
        // before the set is empty.
        Alarm_waleed.startAlertallcancle(app, true, false, true, false);
        Alarm_waleed.cancelAlarm(app, 22222222);
        assertTrue(TestApp.alarms().isEmpty());

        Alarm_waleed.startAlertfajr(app, "Fajr", 1, 1221, time, true);
        Alarm_waleed.startAlertishaa(app, "Isha", 6, 1226, time, true);
        Alarm_waleed.Day_setNotificationAlarmMainPrayer(app, true, 3999, 1, 1);
        // The no-argument cancel clears 1221 and 1226 but keeps 3999. The (false, true, false,
        // true) variant then removes both 1221 and 3999.
        Alarm_waleed.startAlertallcancle(app);
        assertEquals(Collections.singleton(3999), TestApp.alarms().keySet());
        Alarm_waleed.startAlertfajr(app, "Fajr", 1, 1221, time, true);
        Alarm_waleed.startAlertallcancle(app, false, true, false, true);
        assertTrue(TestApp.alarms().isEmpty());
    }

    @Test
    public void cancelAlarmFindsTheAlarmsSetBeforeTheProcessRestarted() {
        long time = System.currentTimeMillis() + HOUR;
        Alarm_waleed.startAlert_akterb(app, "Asr", 4, 11111111, time, 15, true);
        Alarm_waleed.startAlert(app, "Asr", 4, 22222222, time, true);
        Alarm_waleed.startAlert_eqamah(app, "Asr", 4, 33333333, time, 0, true);
        Alarm_waleed.Day_setNotificationAlarmMainPrayer(app, true, 3999, 1, 1);
        // a new process: the system keeps the alarms, the class's slots start empty
        for (String slot : new String[]{"startAlert_akterb", "startAlert", "startAlert_eqamah", "day"}) {
            // The fields are pendingIntent_startAlert_akterb, pendingIntent_startAlert,
            // pendingIntent_startAlert_eqamah and pendingIntent_day. setStaticField throws if a
            // name no longer exists, so renaming them breaks this test.
            ReflectionHelpers.setStaticField(Alarm_waleed.class, "pendingIntent_" + slot, null);
        }

        // cancelAlarm must rebuild a matching PendingIntent from the id alone. 99999999 was never
        // scheduled, so the loop also requires that cancelling an unknown id does not throw.
        for (int id : new int[]{11111111, 22222222, 33333333, 99999999}) {
            Alarm_waleed.cancelAlarm(app, id);
        }
        assertTrue(TestApp.alarms().isEmpty());
    }

    @Test
    public void isRunningLooksForATaskOfThisApp() {
        // With no tasks reported this is false; it turns true once the shadow ActivityManager
        // lists a task whose base activity is MainActivity.
        assertFalse(Alarm_waleed.isRunning(app));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(Alarm_waleed.isRunning(app));
    }

    @Test
    public void receiverNotificationCalls() {
        ScheduledReceiver receiver = new ScheduledReceiver();
        // startForegroundw posts under id 200, and the Intent overload of createNotification posts
        // under the id it is given, with the message as text.
        receiver.startForegroundw(app, "title", "text");
        assertEquals("title", notification(200).extras.getString(Notification.EXTRA_TITLE));

        receiver.createNotification(app, new Intent(app, MainActivity.class), "message", "Fajr", 5);
        assertEquals("message", notification(5).extras.getString(Notification.EXTRA_TEXT));

        // After 1221 is received, the three-argument createNotification's content intent must open
        // Athan_Activity.
        receiver.onReceive(app, new Intent(Alarm_waleed.ACTION_PLAY_AZAN_SOUND).putExtra("id", 1221));
        receiver.createNotification(app, "message", "Fajr", 6);
        assertEquals(Athan_Activity.class.getName(),
                shadowOf(notification(6).contentIntent).getSavedIntents()[0].getComponent().getClassName());
    }
}
