/*
 * Computes one day's prayer times with the adhan library and returns them as epoch milliseconds.
 * The constructor fixes the date and place, and takes the caller's convention and school only
 * where Settings leaves them automatic. changeCountry may then replace them with the country's,
 * and for Kuwait, Qatar and Bahrain it replaces the coordinates too. The day's times, and those of
 * the next and previous day, are computed on first request and cached until changeCountry clears
 * them. The static hour delays are added on every get, so changing a delay needs no recalculation.
 */
package com.sylalor.salatuk.prayer.timings.utils;

import android.content.Context;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.sylalor.salatuk.prayer.timings.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The six prayer times of one day at one place. A convention, school or higher-latitude mode
 * chosen by hand in Settings wins over the one given or picked by country. The static *Delay
 * fields, in hours, move the times the getters return.
 */
public class PrayerTimesUtils {

    /**
     * Conventions in the order of their preference values; 6 is the Shia Ithna-Ashari one.
     */
    public enum Convention {
        /**
         * MainActivity lists these in this order after "Automatic" and stores the ordinal, so
         * reordering or inserting a value changes what saved settings mean.
         */
        MUSLIM_WORLD_LEAGUE(R.string.convention_muslim_world_league),
        ISLAMIC_SOCIETY_OF_NORTH_AMERICA(R.string.convention_islamic_society_of_north_america),
        EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY(R.string.convention_egyptian_general_authority_of_survey),
        UMM_AL_QURA(R.string.convention_umm_al_qura),
        UNIVERSITY_OF_ISLAMIC_SCIENCES_KARACHI(R.string.convention_university_of_islamic_sciences_karachi),
        UNION_OF_ISLAMIC_ORGANISATIONS_OF_FRANCE(R.string.convention_union_of_islamic_organisations_of_france),
        SHIA_ITHNA_ASHARI(R.string.convention_shia_ithna_ashari),
        GULF_REGION(R.string.convention_gulf_region),
        KUWAIT(R.string.convention_kuwait),
        QATAR(R.string.convention_qatar),
        SINGAPORE(R.string.convention_singapore);

        private final int nameResId;

        Convention(int nameResId) {
            this.nameResId = nameResId;
        }

        /**
         * Maps each convention to the library's parameters; MUSLIM_WORLD_LEAGUE falls to the
         * default branch.
         */
        CalculationParameters getParameters() {
            switch (this) {
                case ISLAMIC_SOCIETY_OF_NORTH_AMERICA:
                    return CalculationMethod.NORTH_AMERICA.getParameters();
                case EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY:
                    return CalculationMethod.EGYPTIAN.getParameters();
                case UMM_AL_QURA:
                    return CalculationMethod.UMM_AL_QURA.getParameters();
                case UNIVERSITY_OF_ISLAMIC_SCIENCES_KARACHI:
                    return CalculationMethod.KARACHI.getParameters();
                case UNION_OF_ISLAMIC_ORGANISATIONS_OF_FRANCE:
                    // France and Shia are built from their own Fajr and Isha twilight angles in
                    // degrees: 12 and 12 here, 16 and 14 below.
                    return new CalculationParameters(12, 12);
                case SHIA_ITHNA_ASHARI:
                    return new CalculationParameters(16, 14);
                case GULF_REGION:
                    return CalculationMethod.DUBAI.getParameters();
                case KUWAIT:
                    return CalculationMethod.KUWAIT.getParameters();
                case QATAR:
                    return CalculationMethod.QATAR.getParameters();
                case SINGAPORE:
                    return CalculationMethod.SINGAPORE.getParameters();
                default:
                    return CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
            }
        }
    }

    public enum School {
        /**
         * Ordinals 0 and 1 are the stored school values; NOT_HANAFI uses the library's Shafi Asr
         * rule.
         */
        NOT_HANAFI(R.string.school_not_hanafi, Madhab.SHAFI),
        HANAFI(R.string.school_hanafi, Madhab.HANAFI);

        private final int nameResId;
        private final Madhab madhab;

        School(int nameResId, Madhab madhab) {
            this.nameResId = nameResId;
            this.madhab = madhab;
        }
    }

    public enum HigherLatitudeMode {
        /**
         * Ordinals are the stored values; each mode carries the library rule that compute sets.
         */
        MIDDLE_OF_THE_NIGHT(R.string.higher_latitude_middle_of_the_night, HighLatitudeRule.MIDDLE_OF_THE_NIGHT),
        SEVENTH_OF_THE_NIGHT(R.string.higher_latitude_seventh_of_the_night, HighLatitudeRule.SEVENTH_OF_THE_NIGHT),
        TWILIGHT_ANGLE(R.string.higher_latitude_twilight_angle, HighLatitudeRule.TWILIGHT_ANGLE);

        private final int nameResId;
        private final HighLatitudeRule rule;

        HigherLatitudeMode(int nameResId, HighLatitudeRule rule) {
            this.nameResId = nameResId;
            this.rule = rule;
        }
    }

    /**
     * Countries whose times are those of one city all year: the country ISO, the city's index in
     * salat_title_static, its latitude and longitude.
     */
    private static final Object[][] STATIC_CITIES = {
            {"kw", 0, 29.3759, 47.9774},
            {"qa", 1, 25.2854, 51.5310},
            {"bh", 2, 26.2235, 50.5876},
    };

    /**
     * Hour offsets added to every returned time and shared by all instances: 0.25 shifts a time by
     * 15 minutes, and a negative value moves it earlier.
     */
    public static double fajrDelay, sunriseDelay, dhuhrDelay, asrDelay, maghribDelay, ishaDelay;

    /**
     * Set by changeCountry: true when the country is in STATIC_CITIES, and then staticPrayerCityId
     * holds that city's index.
     */
    public boolean isYearlyRepeatedStaticTime;
    public long staticPrayerCityId;

    private final Context context;
    private final int year, month, day;
    /**
     * Not final, because changeCountry may move them to a static city.
     */
    private double latitude, longitude;
    private Convention convention;
    private School school;
    /**
     * Filled on demand by today(), getFajrTimestampOfNextDay and getIshaTimestampOfPreviousDay;
     * null means not yet computed.
     */
    private PrayerTimes today, nextDay, previousDay;

    /**
     * @param month 0 for January to 11 for December
     */
    public PrayerTimesUtils(Context context, int year, int month, int day, double latitude, double longitude,
                            Convention convention, School school) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
        this.latitude = latitude;
        this.longitude = longitude;
        // A stored -1, or any out-of-range value, yields MUSLIM_WORLD_LEAGUE; for the school, any
        // value other than 1 yields NOT_HANAFI.
        this.convention = SharedPreferencesUtils.getConventionIsAutomatic(context) ? convention
                : getConventionFromPreferenceValue(SharedPreferencesUtils.getConventionValue(context));
        this.school = SharedPreferencesUtils.getSchoolIsAutomatic(context) ? school
                : getSchoolFromPreferenceValue(SharedPreferencesUtils.getSchoolValue(context));
    }

    /**
     * Applies the country's convention and school where those settings are automatic, storing
     * them for Settings, and the country's static city if it has one.
     *
     * @param countryIso lowercase ISO 3166 code, e.g. "eg"
     */
    public void changeCountry(String countryIso) {
        if (SharedPreferencesUtils.getConventionIsAutomatic(context)) {
            // The pick is stored as its ordinal so that Settings shows the convention in use; "ir"
            // stores 6.
            convention = getConventionOfCountry(countryIso);
            SharedPreferencesUtils.putConventionValue(context, convention.ordinal());
        }
        if (SharedPreferencesUtils.getSchoolIsAutomatic(context)) {
            // matches tests the whole code, so "pk" is Hanafi but "pkx" is not. "tr" is Hanafi,
            // while its convention falls to the default.
            school = countryIso.matches("pk|in|bd|af|tr") ? School.HANAFI : School.NOT_HANAFI;
            SharedPreferencesUtils.putSchoolValue(context, school.ordinal());
        }
        isYearlyRepeatedStaticTime = false;
        for (Object[] city : STATIC_CITIES) {
            // With "kw" the place becomes the Kuwait city at index 0, whatever the device
            // reported, and the convention becomes KUWAIT if automatic. A country not in the table
            // keeps the coordinates it was given.
            if (city[0].equals(countryIso)) {
                isYearlyRepeatedStaticTime = true;
                staticPrayerCityId = (Integer) city[1];
                latitude = (Double) city[2];
                longitude = (Double) city[3];
            }
        }
        // Drops the cached times so the next get recomputes with the new convention, school and
        // place.
        today = nextDay = previousDay = null;
    }

    private static Convention getConventionOfCountry(String countryIso) {
        switch (countryIso) {
            case "us": case "ca":
                return Convention.ISLAMIC_SOCIETY_OF_NORTH_AMERICA;
            case "eg": case "sd": case "ly": case "sy": case "lb": case "iq": case "jo": case "dz": case "ma": case "tn":
                return Convention.EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY;
            case "sa": case "ye":
                return Convention.UMM_AL_QURA;
            case "pk": case "in": case "bd": case "af":
                return Convention.UNIVERSITY_OF_ISLAMIC_SCIENCES_KARACHI;
            case "fr":
                return Convention.UNION_OF_ISLAMIC_ORGANISATIONS_OF_FRANCE;
            case "ir":
                return Convention.SHIA_ITHNA_ASHARI;
            case "ae": case "om": case "bh":
                return Convention.GULF_REGION;
            case "kw":
                return Convention.KUWAIT;
            case "qa":
                return Convention.QATAR;
            case "sg": case "my": case "id": case "bn":
                return Convention.SINGAPORE;
            default:
                return Convention.MUSLIM_WORLD_LEAGUE;
        }
    }

    /**
     * Times of the day dayOffset days from this one. Where the higher-latitude mode is automatic,
     * places beyond 48 degrees take a seventh of the night and others the middle of the night;
     * the pick is stored for Settings.
     */
    private PrayerTimes compute(int dayOffset) {
        // Settings are read on each call, so a change applies to the next day computed, not to one
        // already cached.
        CalculationParameters parameters = convention.getParameters();
        parameters.madhab = school.madhab;
        HigherLatitudeMode mode;
        if (SharedPreferencesUtils.getHigherLatitudeModeIsAutomatic(context)) {
            // Beyond 48 degrees north or south, 52.5 or -50 give SEVENTH_OF_THE_NIGHT; exactly 48
            // gives MIDDLE_OF_THE_NIGHT.
            mode = Math.abs(latitude) > 48 ? HigherLatitudeMode.SEVENTH_OF_THE_NIGHT : HigherLatitudeMode.MIDDLE_OF_THE_NIGHT;
            SharedPreferencesUtils.putHigherLatitudeModeValue(context, mode.ordinal());
        } else {
            mode = getHigherLatitudeModeFromPreferenceValue(SharedPreferencesUtils.getHigherLatitudeModeValue(context));
        }
        parameters.highLatitudeRule = mode.rule;
        Calendar date = new GregorianCalendar(year, month, day);
        // The calendar rolls over months and years: 31 December plus 1 gives 1 January of the next
        // year, and 1 January minus 1 gives 31 December of the year before.
        date.add(Calendar.DATE, dayOffset);
        // DateComponents counts months from 1, hence the +1 on Calendar's 0-based month.
        return new PrayerTimes(new Coordinates(latitude, longitude),
                new DateComponents(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE)), parameters);
    }

    private PrayerTimes today() {
        if (today == null) {
            today = compute(0);
        }
        return today;
    }

    private static long delayed(java.util.Date time, double delayHours) {
        // Converts hours to milliseconds, rounded to the nearest: 0.25 × 3600000 = 900000, i.e. 15
        // minutes.
        return time.getTime() + Math.round(delayHours * 3600000);
    }

    public long getFajrTimestamp() {
        return delayed(today().fajr, fajrDelay);
    }

    public long getSunriseTimestamp() {
        return delayed(today().sunrise, sunriseDelay);
    }

    public long getDhuhrTimestamp() {
        return delayed(today().dhuhr, dhuhrDelay);
    }

    public long getAsrTimestamp() {
        return delayed(today().asr, asrDelay);
    }

    public long getMaghribTimestamp() {
        return delayed(today().maghrib, maghribDelay);
    }

    public long getIshaTimestamp() {
        return delayed(today().isha, ishaDelay);
    }

    public long getFajrTimestampOfNextDay() {
        // Computes the following day once, so the Fajr after tonight's Isha is known; it uses the
        // same fajrDelay as today's Fajr.
        if (nextDay == null) {
            nextDay = compute(1);
        }
        return delayed(nextDay.fajr, fajrDelay);
    }

    public long getIshaTimestampOfPreviousDay() {
        if (previousDay == null) {
            // Computes the day before, giving the Isha that precedes today's Fajr.
            previousDay = compute(-1);
        }
        return delayed(previousDay.isha, ishaDelay);
    }

    public boolean isFriday() {
        // Uses the constructor's date in the device time zone; delays don't affect it.
        return new GregorianCalendar(year, month, day).get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
    }

    public int getYear() {
        return year;
    }

    /**
     * @return 0 for January to 11 for December
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public static Convention getConventionFromPreferenceValue(int value) {
        // Any value outside 0 to 10, -1 included, gives MUSLIM_WORLD_LEAGUE.
        return value >= 0 && value < Convention.values().length ? Convention.values()[value] : Convention.MUSLIM_WORLD_LEAGUE;
    }

    public static School getSchoolFromPreferenceValue(int value) {
        return value == School.HANAFI.ordinal() ? School.HANAFI : School.NOT_HANAFI;
    }

    public static HigherLatitudeMode getHigherLatitudeModeFromPreferenceValue(int value) {
        // Out-of-range values, -1 included, give MIDDLE_OF_THE_NIGHT, the same mode that automatic
        // picks below 48 degrees.
        return value >= 0 && value < HigherLatitudeMode.values().length ? HigherLatitudeMode.values()[value]
                : HigherLatitudeMode.MIDDLE_OF_THE_NIGHT;
    }

    /**
     * MainActivity maps these over values() to build its lists, so the list order is the ordinal
     * order.
     */
    public static int getConventionNameResId(Convention convention) {
        return convention.nameResId;
    }

    public static int getSchoolResId(School school) {
        return school.nameResId;
    }

    public static int getHigherLatitudeModeResId(HigherLatitudeMode mode) {
        return mode.nameResId;
    }
}
