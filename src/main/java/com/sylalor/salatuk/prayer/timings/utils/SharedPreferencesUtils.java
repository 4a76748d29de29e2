/*
 * Wraps one private preferences file in typed getters and setters for location, calculation
 * choices, notification options, per-prayer minute adjustments, shown and computed prayer times,
 * and scheduling flags. Every setter writes through apply, so the value can be read at once in
 * this process while the disk write happens in the background. Each getter supplies its own
 * default for a missing key, and those defaults carry meaning: true for the automatic and pending
 * flags, -1 for calculation values, and 0 for adjustments and timestamps.
 */
package com.sylalor.salatuk.prayer.timings.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylalor.salatuk.prayer.timings.models.MuslimLocation;

/**
 * The app's stored settings and state, in one preferences file. Prayer timestamps live under the
 * names puttimesalat is given ("fajer_next", "fajer", "duhr", "asr", "maghrib", "isha"), so the
 * put_save_time_long_* and get_save_time_long_* calls meet them.
 */
public class SharedPreferencesUtils {

    /**
     * All keys share this one file, so every key name used below must be unique across the class.
     */
    private static final String PREFERENCES_NAME = "salatuk";

    private static SharedPreferences preferences(Context context) {
        // Private mode limits the file to this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply, unlike commit, returns no result and does not block the calling thread on the
        // write.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    // Location

    public static void putLastLocation(Context context, MuslimLocation location) {
        // Doubles are stored as text because preferences hold float but not double; String.valueOf
        // and parseDouble round-trip the exact value, e.g. 29.3759 comes back as 29.3759.
        putString(context, "last_latitude", String.valueOf(location.getLocationLatitude()));
        putString(context, "last_longitude", String.valueOf(location.getLocationLongitude()));
    }

    /**
     * The location last stored by putLastLocation, or null when none was stored.
     */
    public static MuslimLocation getLastLocation(Context context) {
        String latitude = preferences(context).getString("last_latitude", null);
        String longitude = preferences(context).getString("last_longitude", null);
        // If either half is missing, there is no location yet; putLastLocation always writes both
        // halves together.
        if (latitude == null || longitude == null) {
            return null;
        }
        return new MuslimLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public static void putCountryIso(Context context, String countryIso) {
        putString(context, "country_iso", countryIso);
    }

    public static String getCountryIso(Context context) {
        // Null until LocationUtils finds a country; the code it stores is lowercase.
        return preferences(context).getString("country_iso", null);
    }

    // Calculation settings: a value of -1 means none is stored yet

    public static boolean getConventionIsAutomatic(Context context) {
        // A missing key means automatic, so a fresh install follows the device's country.
        return preferences(context).getBoolean("convention_automatic", true);
    }

    public static void putConventionIsAutomatic(Context context, boolean automatic) {
        putBoolean(context, "convention_automatic", automatic);
    }

    public static int getConventionValue(Context context) {
        // Holds a Convention ordinal; the default -1 reads as MUSLIM_WORLD_LEAGUE in
        // getConventionFromPreferenceValue.
        return preferences(context).getInt("convention", -1);
    }

    public static void putConventionValue(Context context, int value) {
        putInt(context, "convention", value);
    }

    public static boolean getSchoolIsAutomatic(Context context) {
        return preferences(context).getBoolean("school_automatic", true);
    }

    public static void putSchoolIsAutomatic(Context context, boolean automatic) {
        putBoolean(context, "school_automatic", automatic);
    }

    public static int getSchoolValue(Context context) {
        // Holds a School ordinal; -1, or any value but 1, reads as NOT_HANAFI.
        return preferences(context).getInt("school", -1);
    }

    public static void putSchoolValue(Context context, int value) {
        putInt(context, "school", value);
    }

    public static boolean getHigherLatitudeModeIsAutomatic(Context context) {
        return preferences(context).getBoolean("higher_latitude_automatic", true);
    }

    public static void putHigherLatitudeModeIsAutomatic(Context context, boolean automatic) {
        putBoolean(context, "higher_latitude_automatic", automatic);
    }

    public static int getHigherLatitudeModeValue(Context context) {
        // Rewritten by each compute while the mode is automatic, so it tracks the latitude last
        // used.
        return preferences(context).getInt("higher_latitude", -1);
    }

    public static void putHigherLatitudeModeValue(Context context, int value) {
        putInt(context, "higher_latitude", value);
    }

    // Notifications

    public static boolean getNotifyPrayer(Context context) {
        // A missing key means on.
        return preferences(context).getBoolean("notify_prayer", true);
    }

    public static void putNotifyPrayer(Context context, boolean notify) {
        putBoolean(context, "notify_prayer", notify);
    }

    /**
     * 0 none, 1 the Android default sound, 2 the adhan.
     */
    public static int getSoundNotificationPrayer(Context context) {
        // Defaults to 2, the adhan, until a choice is stored; the code equals the list index in
        // redirectToNotificationSoundList.
        return preferences(context).getInt("sound_notification_prayer", 2);
    }

    public static void putSoundNotificationPrayer(Context context, int choice) {
        putInt(context, "sound_notification_prayer", choice);
    }

    public static boolean getJumuahFirstCallEnabled(Context context) {
        // Off by default; the delay below is kept even while this is off.
        return preferences(context).getBoolean("jumuah_first_call", false);
    }

    public static void putJumuahFirstCallEnabled(Context context, boolean enabled) {
        putBoolean(context, "jumuah_first_call", enabled);
    }

    public static int getJumuahFirstCallDelay(Context context) {
        // Defaults to 30 minutes, one of the values MainActivity offers.
        return preferences(context).getInt("jumuah_first_call_delay", 30);
    }

    public static void putJumuahFirstCallDelay(Context context, int minutes) {
        putInt(context, "jumuah_first_call_delay", minutes);
    }

    /**
     * Sound flag of one prayer, numbered 1 to 6 from Fajr to Isha; on until turned off.
     */
    public static boolean get_su_en(Context context, int prayer) {
        // The key is the number appended to "su_en_", e.g. prayer 4 reads "su_en_4".
        return preferences(context).getBoolean("su_en_" + prayer, true);
    }

    public static void put_su_en(Context context, int prayer, boolean enabled) {
        putBoolean(context, "su_en_" + prayer, enabled);
    }

    // Per-prayer adjustments in minutes, keyed by the settings row that edits them

    public static int get_add_time(Context context, String row) {
        // The key is the row name appended, e.g. "t_asr" reads "add_time_t_asr". The same names
        // are DownloadDialog's vid_data, and 0 means no shift.
        return preferences(context).getInt("add_time_" + row, 0);
    }

    public static void put_add_time(Context context, String row, int minutes) {
        putInt(context, "add_time_" + row, minutes);
    }

    public static int get_add_time_fajer(Context context) {
        // These six shortcuts use the row names DownloadDialog writes, with Isha under "t_isha".
        return get_add_time(context, "t_fajer");
    }

    public static int get_add_time_su(Context context) {
        return get_add_time(context, "t_sun");
    }

    public static int get_add_time_dah(Context context) {
        return get_add_time(context, "t_duh");
    }

    public static int get_add_time_asr(Context context) {
        return get_add_time(context, "t_asr");
    }

    public static int get_add_time_mag(Context context) {
        return get_add_time(context, "t_mag");
    }

    public static int get_add_time_ish(Context context) {
        return get_add_time(context, "t_isha");
    }

    // The shown times, as formatted on the main screen

    public static void put_time_fajer(Context context, String time) {
        // Stores formatted text, not timestamps; the "time_" prefix keeps these keys apart from
        // the timestamp keys below.
        putString(context, "time_fajer", time);
    }

    public static void put_time_su(Context context, String time) {
        putString(context, "time_su", time);
    }

    public static void put_time_dah(Context context, String time) {
        putString(context, "time_dah", time);
    }

    public static void put_time_asr(Context context, String time) {
        putString(context, "time_asr", time);
    }

    public static void put_time_mag(Context context, String time) {
        putString(context, "time_mag", time);
    }

    public static void put_time_ish(Context context, String time) {
        putString(context, "time_ish", time);
    }

    // Prayer timestamps

    public static void puttimesalat(Context context, String prayer, long timestamp) {
        // The prayer name is the key itself, with no prefix, so it must not match any other key in
        // the file; reading a key stored with another type throws ClassCastException.
        preferences(context).edit().putLong(prayer, timestamp).apply();
    }

    private static long gettimesalat(Context context, String prayer) {
        // Returns 0, the epoch, when nothing was stored for that name.
        return preferences(context).getLong(prayer, 0);
    }

    public static void put_save_time_long_fajer(Context context, long timestamp) {
        puttimesalat(context, "fajer", timestamp);
    }

    public static void put_save_time_long_su(Context context, long timestamp) {
        // Sunrise is stored under "sunrise", the same key the getter below reads.
        puttimesalat(context, "sunrise", timestamp);
    }

    public static void put_save_time_long_dah(Context context, long timestamp) {
        puttimesalat(context, "duhr", timestamp);
    }

    public static void put_save_time_long_asr(Context context, long timestamp) {
        puttimesalat(context, "asr", timestamp);
    }

    public static void put_save_time_long_mag(Context context, long timestamp) {
        puttimesalat(context, "maghrib", timestamp);
    }

    public static void put_save_time_long_ish(Context context, long timestamp) {
        puttimesalat(context, "isha", timestamp);
    }

    public static long get_save_time_long_fajer(Context context) {
        return gettimesalat(context, "fajer");
    }

    public static long get_save_time_long_fajer_next(Context context) {
        // None of the put_save_time_long_* setters writes "fajer_next"; it is stored by calling
        // puttimesalat with that name.
        return gettimesalat(context, "fajer_next");
    }

    public static long get_save_time_long_su(Context context) {
        return gettimesalat(context, "sunrise");
    }

    public static long get_save_time_long_dah(Context context) {
        return gettimesalat(context, "duhr");
    }

    public static long get_save_time_long_asr(Context context) {
        return gettimesalat(context, "asr");
    }

    public static long get_save_time_long_mag(Context context) {
        return gettimesalat(context, "maghrib");
    }

    public static long get_save_time_long_ish(Context context) {
        return gettimesalat(context, "isha");
    }

    // Scheduling flags

    /**
     * One flag a period (akterb_fajer2 after Isha, then akterb_fajer .. akterb_isha): true while
     * that period's alarms are still to be scheduled.
     */
    public static boolean get_chk_time_akterb(Context context, String period) {
        // The period name is the key itself, and a missing key reads true, so on a fresh install
        // every period is pending.
        return preferences(context).getBoolean(period, true);
    }

    public static void put_chk_time_akterb(Context context, String period, boolean pending) {
        // Storing false marks the period's alarms as set; storing true makes it pending again.
        putBoolean(context, period, pending);
    }

    /**
     * True while the daily re-arm alarm is still to be set.
     */
    public static boolean get_chk_next_day(Context context) {
        // A missing key reads true, meaning the re-arm alarm is still to be set.
        return preferences(context).getBoolean("chk_next_day", true);
    }

    public static void put_chk_next_day(Context context, boolean pending) {
        putBoolean(context, "chk_next_day", pending);
    }
}
