package com.sylalor.salatuk.prayer.timings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class MainScreenTest {

    @Test
    public void startShowsSixTimesForTheDeviceLocation() {
        MainActivity activity = TestApp.start(30.0444, TestApp.longitudeAtLocalHour(10), "EG", "Cairo").get();

        Set<String> times = new HashSet<>();
        for (int id : TestApp.TIME_IDS) {
            times.add(TestApp.text(activity, id));
        }
        assertEquals(6, times.size());
        assertEquals("Prayer times in Cairo", activity.getTitle().toString());
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().contains("("));
    }
}
