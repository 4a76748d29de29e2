/*
 * Robolectric tests of MainActivity and its PrayerTimeFragment. TestApp starts the screen at given
 * coordinates with a geocoded country and city, and the tests read labels, title, subtitle,
 * backgrounds, text colours, spans and animations. They cover the six times, the permission and
 * location flow, static cities and conventions, the highlighted next prayer and its per-second
 * countdown, Friday naming, the stored sound toggle and the rate and share buttons. Several tests
 * drive the fragment directly through printDifference, updatePrayerTimes or its
 * nextPrayerTimestamp field.
 */
package com.sylalor.salatuk.prayer.timings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylalor.salatuk.prayer.timings.fragment.PrayerTimeFragment;
import com.sylalor.salatuk.prayer.timings.utils.PrayerTimesUtils;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;
import com.sylalor.salatuk.prayer.timings.waleed.TextViewOutline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The fragment is looked up at android.R.id.content; the cast throws if another fragment sits
     * there.
     */
    private static PrayerTimeFragment fragment(MainActivity activity) {
        return (PrayerTimeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Gives the resource id the view's background drawable was inflated from, so highlight
     * drawables can be compared by id.
     */
    private static int backgroundResId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsSixTimesInDayOrderForTheDeviceLocation() throws Exception {
        MainActivity activity = TestApp.start(30.0444, TestApp.longitudeAtLocalHour(10), "EG", "Cairo").get();

        Set<String> times = new HashSet<>();
        long previous = 0;
        // Each label is parsed with the device's time format and must be later than the one
        // before, in TIME_IDS order. The set of six confirms that no two are equal.
        for (int id : TestApp.TIME_IDS) {
            String time = TestApp.text(activity, id);
            long parsed = android.text.format.DateFormat.getTimeFormat(activity).parse(time).getTime();
            assertTrue(time, parsed > previous);
            previous = parsed;
            times.add(time);
        }
        assertEquals(6, times.size());
        assertEquals("Prayer times in Cairo", activity.getTitle().toString());
        // The pattern expects, for example, "December 18th, 2026 (8 Rajab 1448)": month word, day
        // with a two-letter suffix, four-digit year, then a day, month name and a year starting 14
        // in parentheses.
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().matches("\\w+ \\d+\\w\\w, \\d{4} \\(\\d+ .+ 14\\d\\d\\)"));
    }

    @Test
    public void withoutPermissionItWaitsThenShowsTheTimesOfTheFirstLocation() {
        // Without the location permission, the subtitle holds the location_details_salat string
        // and the Fajr time is still empty.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.location_details_salat), activity.getSupportActionBar().getSubtitle());
        assertEquals("", TestApp.text(activity, R.id.lbl_time_fajr));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1 is passed as the result of the permission request. A simulated GPS fix
        // then has to reach the activity and the stored last location before the times appear.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(24.7136);
        location.setLongitude(46.6753);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(24.7136, activity.getCurrentLocation().getLocationLatitude(), 0);
        assertEquals(46.6753, SharedPreferencesUtils.getLastLocation(app).getLocationLongitude(), 0);
        assertFalse(TestApp.text(activity, R.id.lbl_time_fajr).isEmpty());
    }

    @Test
    public void aCountryWithAStaticCityShowsThatCityAndTakesItsConvention() {
        // The first start with a Kuwaiti city shows the geocoded name. Only a second start shows
        // the fixed city name and stores the KUWAIT convention's ordinal.
        MainActivity activity = TestApp.start(29.3375, 48.0283, "KW", "Hawalli").get();
        assertEquals("the country is known once the city is", "Prayer times in Hawalli", activity.getTitle().toString());

        activity = TestApp.start(29.3375, 48.0283, "KW", "Hawalli").get();

        assertEquals("Prayer times in Kuwait City", activity.getTitle().toString());
        assertEquals(PrayerTimesUtils.Convention.KUWAIT.ordinal(), SharedPreferencesUtils.getConventionValue(app));
    }

    @Test
    public void nextPrayerIsHighlightedAndCountedDownToEverySecond() {
        MainActivity activity = TestApp.start(0, TestApp.longitudeAtLocalHour(13.5), "KE", "Nairobi").get();
        // One second of idling lets the per-second update run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // At 13:30 Asr is next: its row gets radius2 and its time is green_primary_700, while the
        // earlier Dhuhr row keeps radius and its name the fat colour.
        assertEquals(R.drawable.radius2, backgroundResId(activity.findViewById(R.id.l_asr)));
        assertEquals(R.drawable.radius, backgroundResId(activity.findViewById(R.id.l_duh)));
        int green = ContextCompat.getColor(activity, R.color.green_primary_700);
        assertEquals(green, ((TextView) activity.findViewById(R.id.lbl_time_asr)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.fat), ((TextView) activity.findViewById(R.id.lbl_prayer_dhuhr)).getCurrentTextColor());

        assertCountsDownToAsr(activity);

        // the screen was opened before Dhuhr and stays open after it: the countdown moves on
        ReflectionHelpers.setField(fragment(activity), "nextPrayerTimestamp", SharedPreferencesUtils.get_save_time_long_dah(app));
        // With the field pointing at a Dhuhr time already passed, the next tick must move the
        // countdown on to Asr rather than counting below zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCountsDownToAsr(activity);
    }

    private void assertCountsDownToAsr(MainActivity activity) {
        // HH:MM:SS becomes seconds, for example 01:02:03 → 3600 + 120 + 3 = 3723, and is compared
        // with the seconds left until Asr, with 3 s of slack for the clock moving during the test.
        String[] left = TestApp.text(activity, R.id.diff_time).split(":");
        long secondsLeft = Long.parseLong(left[0]) * 3600 + Long.parseLong(left[1]) * 60 + Long.parseLong(left[2]);
        long expected = (SharedPreferencesUtils.get_save_time_long_asr(app) - System.currentTimeMillis()) / 1000;
        assertTrue(secondsLeft + " vs " + expected, Math.abs(secondsLeft - expected) <= 3);
    }

    @Test
    public void countdownRestsWhilePausedAndRunsAgainOnResume() {
        ActivityController<MainActivity> controller = TestApp.start(0, TestApp.longitudeAtLocalHour(13.5), "KE", "Nairobi");
        TextView countdown = controller.get().findViewById(R.id.diff_time);
        // The text is overwritten while paused and must survive two idle seconds, which proves the
        // ticking stopped. After resume one second must restore the real countdown.
        controller.pause();
        countdown.setText("paused");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("paused", countdown.getText().toString());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCountsDownToAsr(controller.get());
    }

    @Test
    public void countdownTurnsRedAndBlinksInTheLastSixMinutes() {
        MainActivity activity = TestApp.start(0, TestApp.longitudeAtLocalHour(13.5), "KE", "Nairobi").get();
        TextViewOutline countdown = activity.findViewById(R.id.diff_time);
        Date now = new Date();

        // A target 10 minutes ahead gives no animation and no colour span on the hours digits.
        fragment(activity).printDifference(activity, true, true, now, new Date(now.getTime() + 10 * 60000), countdown, "#ffffff", "#ffffff");
        assertNull(countdown.getAnimation());
        assertEquals(0, ((Spanned) countdown.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);

        // At 5 minutes, the text reads 00:05:00, an animation is attached and the first two
        // characters are spanned in #FF2003.
        fragment(activity).printDifference(activity, true, true, now, new Date(now.getTime() + 5 * 60000), countdown, "#ffffff", "#ffffff");
        assertEquals("00:05:00", countdown.getText().toString());
        assertNotNull(countdown.getAnimation());
        assertEquals(Color.parseColor("#FF2003"),
                ((Spanned) countdown.getText()).getSpans(0, 2, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void dhuhrReadsJumuahOnFridays() {
        MainActivity activity = TestApp.start(0, TestApp.longitudeAtLocalHour(13.5), "KE", "Nairobi").get();
        PrayerTimeFragment fragment = fragment(activity);

        // Month 11 is shown as December, so the month argument counts from zero. The 18th, a
        // Friday, names Dhuhr Jumuah, while the 19th names it Dhuhr.
        fragment.updatePrayerTimes(new PrayerTimesUtils(activity, 2026, 11, 18, 0, 0, PrayerTimesUtils.Convention.MUSLIM_WORLD_LEAGUE, PrayerTimesUtils.School.NOT_HANAFI));
        assertEquals("Jumuah", TestApp.text(activity, R.id.lbl_prayer_dhuhr));
        assertEquals("December 18th, 2026 (8 Rajab 1448)", activity.getSupportActionBar().getSubtitle());

        fragment.updatePrayerTimes(new PrayerTimesUtils(activity, 2026, 11, 19, 0, 0, PrayerTimesUtils.Convention.MUSLIM_WORLD_LEAGUE, PrayerTimesUtils.School.NOT_HANAFI));
        assertEquals("Dhuhr", TestApp.text(activity, R.id.lbl_prayer_dhuhr));
    }

    @Test
    public void soundToggleIsStoredShownAfterRestartAndTravelsWithTheAlarm() {
        double longitude = TestApp.longitudeAtLocalHour(13.5);
        MainActivity activity = TestApp.start(0, longitude, "KE", "Nairobi").get();
        ImageView fajrSound = activity.findViewById(R.id.su_fajr);
        // The Fajr speaker starts as sp_on; one click stores sound off for prayer 1 and shows
        // sp_off.
        assertEquals(R.drawable.sp_on, shadowOf(fajrSound.getDrawable()).getCreatedFromResId());

        fajrSound.performClick();
        assertFalse(SharedPreferencesUtils.get_su_en(app, 1));
        assertEquals(R.drawable.sp_off, shadowOf(fajrSound.getDrawable()).getCreatedFromResId());

        SharedPreferencesUtils.put_chk_time_akterb(app, "akterb_asr", true);
        // After a restart the icon is still sp_off. The rescheduled Fajr alarm carries act_azn
        // false, while Asr's keeps true.
        activity = TestApp.start(0, longitude, "KE", "Nairobi").get();
        ImageView restarted = activity.findViewById(R.id.su_fajr);
        assertEquals(R.drawable.sp_off, shadowOf(restarted.getDrawable()).getCreatedFromResId());
        assertFalse(shadowOf(TestApp.alarms().get(1221).operation).getSavedIntent().getBooleanExtra("act_azn", true));
        assertTrue(shadowOf(TestApp.alarms().get(1224).operation).getSavedIntent().getBooleanExtra("act_azn", false));
    }

    @Test
    public void rateOpensTheRateDialogAndShareTheChooser() {
        MainActivity activity = TestApp.start(0, TestApp.longitudeAtLocalHour(13.5), "KE", "Nairobi").get();

        // Rate opens an AlertDialog titled rate1. Its positive button must start an ACTION_VIEW of
        // the store page for this package.
        activity.findViewById(R.id.rateButton).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate1), shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        // Share starts a chooser whose wrapped intent has text ending in the package name.
        activity.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
    }
}
