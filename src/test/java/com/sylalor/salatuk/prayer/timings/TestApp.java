package com.sylalor.salatuk.prayer.timings;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Starts the app as a user would, at a place and a time of day chosen by the test.
 */
public final class TestApp {

    public static final int[] TIME_IDS = {R.id.lbl_time_fajr, R.id.lbl_time_sunrise, R.id.lbl_time_dhuhr,
            R.id.lbl_time_asr, R.id.lbl_time_maghrib, R.id.lbl_time_isha};

    /**
     * Sets the device's time zone so that it is now about the given local hour, and returns the
     * longitude whose sun stands highest at about 12:00 in that zone.
     */
    public static double longitudeAtLocalHour(double hour) {
        double utcHours = (System.currentTimeMillis() % 86400000L) / 3600000.0;
        long minutes = Math.round(((hour - utcHours) % 24 + 36) % 24 * 60) - 12 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        return minutes / 4.0;
    }

    /**
     * Grants the location permission, puts the device at the place, makes the geocoder answer
     * the country and city (none when country is null), and starts MainActivity.
     */
    public static ActivityController<MainActivity> start(double latitude, double longitude, String country, String city) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        if (country != null) {
            GeocoderStandIn.answer(country, city);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForCity(controller.get());
        return controller;
    }

    /**
     * Lets the city look-up thread finish and its update reach the screen.
     */
    public static void waitForCity(MainActivity activity) {
        for (int i = 0; i < 40 && !activity.getTitle().toString().contains(" in "); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The scheduled alarms by their request codes.
     */
    public static Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms() {
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return alarms;
    }

    /**
     * Lets every sound play for a second and returns the players the app creates from now on.
     */
    public static List<ShadowMediaPlayer> recordPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
