/*
 * Checks the prayer-time rules under Robolectric without any screen: Julian and Hijri date
 * conversion, time formatting, and how PrayerTimesUtils picks the convention, Asr school and
 * higher-latitude mode from stored preferences or from the country. Most tests build the Cairo
 * calculation for 17 December 2026 and compare timestamps in milliseconds. Where two different
 * days are compared, the checks allow a tolerance. The static fajrDelay is shared by all tests, so
 * it is reset after each one.
 */
package com.sylalor.salatuk.prayer.timings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sylalor.salatuk.prayer.timings.utils.DateUtils;
import com.sylalor.salatuk.prayer.timings.utils.PrayerTimesUtils;
import com.sylalor.salatuk.prayer.timings.utils.PrayerTimesUtils.Convention;
import com.sylalor.salatuk.prayer.timings.utils.PrayerTimesUtils.School;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * One minute in milliseconds; the offsets and tolerances below are multiples of it.
     */
    private static final long MINUTE = 60000L;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Months are zero-based here, as in java.util.Calendar, so 11 is December; 17 December 2026 is
     * a Thursday.
     */
    private PrayerTimesUtils cairo() {
        return new PrayerTimesUtils(app, 2026, 11, 17, 30.0444, 31.2357, Convention.MUSLIM_WORLD_LEAGUE, School.NOT_HANAFI);
    }

    /**
     * fajrDelay is static, so a value set by one test would otherwise shift Fajr in every later
     * test of the run.
     */
    @After
    public void noDelays() {
        PrayerTimesUtils.fajrDelay = 0;
    }

    @Test
    public void hijriDateComesFromTheJulianDay() {
        // 2451545 is the well-known Julian day number of 1 January 2000, which confirms that month
        // 0 means January.
        assertEquals(2451545, DateUtils.dateToJulian(2000, 0, 1));
        assertArrayEquals(new int[]{1420, 8, 24}, DateUtils.getHijriFromJulianDay(DateUtils.dateToJulian(2000, 0, 1)));
        assertArrayEquals(new int[]{1448, 6, 7}, DateUtils.getHijriFromJulianDay(DateUtils.dateToJulian(2026, 11, 17)));
        // The Hijri result is read as year, zero-based month, day, so month 0 day 1 is the first
        // day of 1447.
        assertArrayEquals(new int[]{1447, 0, 1}, DateUtils.getHijriFromJulianDay(DateUtils.dateToJulian(2025, 5, 27)));
    }

    @Test
    public void timesFollowTheDevicesHourFormat() {
        // getShortTime formats in the default zone, so fixing UTC makes the 17:07 calendar instant
        // print as 17:07.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long fivePastFive = new GregorianCalendar(2026, 11, 17, 17, 7).getTimeInMillis();
        assertArrayEquals(new int[]{2026, 11, 17}, DateUtils.getDayMonthYear(fivePastFive));

        ShadowSettings.set24HourTimeFormat(true);
        assertEquals("17:07", DateUtils.getShortTime(app, fivePastFive));
        ShadowSettings.set24HourTimeFormat(false);
        assertEquals("5:07 PM", DateUtils.getShortTime(app, fivePastFive));
    }

    @Test
    public void countryPicksConventionAndSchoolWhileAutomatic() {
        // Karachi, with the stored settings still automatic, so changeCountry may replace both the
        // convention and the school.
        PrayerTimesUtils karachi = new PrayerTimesUtils(app, 2026, 11, 17, 24.86, 67.01, Convention.MUSLIM_WORLD_LEAGUE, School.NOT_HANAFI);
        long shafiAsr = karachi.getAsrTimestamp();
        long mwlFajr = karachi.getFajrTimestamp();
        karachi.changeCountry("pk");

        assertEquals(Convention.UNIVERSITY_OF_ISLAMIC_SCIENCES_KARACHI.ordinal(), SharedPreferencesUtils.getConventionValue(app));
        assertEquals(School.HANAFI.ordinal(), SharedPreferencesUtils.getSchoolValue(app));
        // Hanafi Asr begins when shadows reach twice an object's length instead of once, so it
        // comes well after the Shafii time.
        assertTrue("Hanafi Asr is later", karachi.getAsrTimestamp() > shafiAsr + 30 * MINUTE);
        assertTrue("Karachi's Fajr angle is MWL's", Math.abs(karachi.getFajrTimestamp() - mwlFajr) < 2 * MINUTE);
        assertFalse(karachi.isYearlyRepeatedStaticTime);
    }

    @Test
    public void aManualChoiceWinsOverTheCountry() {
        // Both automatic flags are off, so the stored Egyptian convention and non-Hanafi school
        // apply whatever the constructor or the country says.
        SharedPreferencesUtils.putConventionIsAutomatic(app, false);
        SharedPreferencesUtils.putConventionValue(app, Convention.EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY.ordinal());
        SharedPreferencesUtils.putSchoolIsAutomatic(app, false);
        SharedPreferencesUtils.putSchoolValue(app, School.NOT_HANAFI.ordinal());
        PrayerTimesUtils times = cairo();
        long egyptianFajr = times.getFajrTimestamp();

        times.changeCountry("pk");
        // A new object given MWL and Hanafi still yields the Egyptian Fajr within one second, and
        // changeCountry has left the stored convention unchanged.
        assertEquals(egyptianFajr, new PrayerTimesUtils(app, 2026, 11, 17, 30.0444, 31.2357, Convention.MUSLIM_WORLD_LEAGUE, School.HANAFI).getFajrTimestamp(), 1000);
        assertEquals(Convention.EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY.ordinal(), SharedPreferencesUtils.getConventionValue(app));

        SharedPreferencesUtils.putConventionIsAutomatic(app, true);
        // The sun reaches a larger depression earlier before sunrise, so Fajr at 19.5 degrees
        // comes before Fajr at 18.
        assertTrue("MWL's 18 degrees is later than 19.5", cairo().getFajrTimestamp() > egyptianFajr + 5 * MINUTE);
    }

    @Test
    public void higherLatitudeModeFollowsTheLatitudeWhileAutomatic() {
        // Computing Isha stores the chosen mode: Stockholm near the June solstice gets a seventh
        // of the night, and Cairo gets the middle of the night.
        new PrayerTimesUtils(app, 2026, 5, 21, 59.33, 18.07, Convention.MUSLIM_WORLD_LEAGUE, School.NOT_HANAFI).getIshaTimestamp();
        assertEquals(PrayerTimesUtils.HigherLatitudeMode.SEVENTH_OF_THE_NIGHT.ordinal(), SharedPreferencesUtils.getHigherLatitudeModeValue(app));
        cairo().getIshaTimestamp();
        assertEquals(PrayerTimesUtils.HigherLatitudeMode.MIDDLE_OF_THE_NIGHT.ordinal(), SharedPreferencesUtils.getHigherLatitudeModeValue(app));
    }

    @Test
    public void delaysNeighbouringDaysAndFriday() {
        PrayerTimesUtils times = cairo();
        long fajr = times.getFajrTimestamp();
        // The delay is in hours: 0.25 × 60 = 15 minutes added to the same Fajr.
        PrayerTimesUtils.fajrDelay = 0.25;
        assertEquals(fajr + 15 * MINUTE, times.getFajrTimestamp());

        long day = 24 * 60 * MINUTE;
        // Neighbouring days are compared within 3 minutes because sun-based times drift a little
        // from day to day; the next day's Fajr carries the delay too.
        assertEquals(fajr + 15 * MINUTE + day, times.getFajrTimestampOfNextDay(), 3 * MINUTE);
        assertEquals(times.getIshaTimestamp() - day, times.getIshaTimestampOfPreviousDay(), 3 * MINUTE);
        assertFalse(times.isFriday());
        // Latitude and longitude 0 show that isFriday depends only on the date, and 18 December
        // 2026 is a Friday.
        assertTrue(new PrayerTimesUtils(app, 2026, 11, 18, 0, 0, Convention.MUSLIM_WORLD_LEAGUE, School.NOT_HANAFI).isFriday());
    }
}
