/*
 * Runs the whole app once at a place and time zone read from system properties, with Cairo as the
 * default. It prints the title, subtitle, six prayer names with their times and the countdown,
 * then draws the window into a PNG. It asserts nothing and only reports.
 */
package com.sylalor.salatuk.prayer.timings;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.TimeZone;

/**
 * The README's start command: MainActivity under Robolectric at the place and time zone given as
 * -Dlat, -Dlng, -Dtz, with the geocoder answering -Dcountry and -Dcity. Prints what the screen
 * shows and saves it to -Dscreenshot (target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class, qualifiers = "w400dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Index i here matches index i of TestApp.TIME_IDS, pairing each name with its time in the
     * printed table.
     */
    private static final int[] NAME_IDS = {R.id.lbl_prayer_fajr, R.id.lbl_prayer_sunrise, R.id.lbl_prayer_dhuhr,
            R.id.lbl_prayer_asr, R.id.lbl_prayer_maghrib, R.id.lbl_prayer_isha};

    @Test
    public void start() throws IOException {
        // The zone is set before the app starts, so every time the app computes and formats uses
        // it.
        TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("tz", "Africa/Cairo")));
        MainActivity activity = TestApp.start(Double.parseDouble(System.getProperty("lat", "30.0444")),
                Double.parseDouble(System.getProperty("lng", "31.2357")),
                System.getProperty("country", "EG"), System.getProperty("city", "Cairo")).get();
        // Advances the clock one second so that delayed updates, such as the countdown, have run
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Title:    " + activity.getTitle());
        System.out.println("Subtitle: " + activity.getSupportActionBar().getSubtitle());
        for (int i = 0; i < NAME_IDS.length; i++) {
            System.out.printf("  %-8s %s%n", TestApp.text(activity, NAME_IDS[i]), TestApp.text(activity, TestApp.TIME_IDS[i]));
        }
        System.out.println("Next prayer in " + TestApp.text(activity, R.id.diff_time));

        View window = activity.getWindow().getDecorView();
        // The decor view is laid out at the size given by the w400dp-h760dp qualifiers; native
        // graphics mode makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        String screenshot = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot);
    }
}
