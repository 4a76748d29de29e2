package com.sylalor.salatuk.prayer.timings;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Values shared by the screens: the per-prayer adjustments in minutes (time_*), whether only the
 * Fajr, Dhuhr and Maghrib sounds are on (enb1), and the athan player.
 */
public class Constants_all {

    public static int time_fajer, time_sun, time_duh, time_asr, time_mag, time_isha;
    public static boolean enb1;

    private static MediaPlayer athanPlayer;

    /**
     * Plays the sound at the given uri, e.g. "android.resource://package/raw/adhan_fajr", in
     * place of any athan still playing.
     */
    public static void playAthan(Context context, String adhanSound) {
        stopAthan();
        athanPlayer = MediaPlayer.create(context, Uri.parse(adhanSound));
        if (athanPlayer != null) {
            athanPlayer.start();
        }
    }

    public static void stopAthan() {
        if (athanPlayer != null) {
            athanPlayer.release();
            athanPlayer = null;
        }
    }
}
