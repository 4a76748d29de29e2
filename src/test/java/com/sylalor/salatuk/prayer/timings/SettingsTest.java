/*
 * Drives MainActivity's settings screen as a user would and checks what it shows, what it stores
 * through SharedPreferencesUtils and how it changes the prayer times. Each test starts the app in
 * Cairo at about 13:30 local time and opens settings from the menu. It then clicks rows, picks
 * from list dialogs and returns with the back dispatcher. After each action the main looper is run
 * until idle, so dialogs, fragment changes and label updates have finished before the assertions.
 * Main-screen times are compared as displayed strings or parsed with the device's time format.
 */
package com.sylalor.salatuk.prayer.timings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.sylalor.salatuk.prayer.timings.fragment.PrayerTimeFragment;
import com.sylalor.salatuk.prayer.timings.fragment.SettingsFragment;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private void startInEgyptAndOpenSettings() {
        // longitudeAtLocalHour also sets the default time zone, so the place and the clock agree
        // on early afternoon, and the geocoder answers Egypt and Cairo.
        activity = TestApp.start(30.0444, TestApp.longitudeAtLocalHour(13.5), "EG", "Cairo").get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main thread without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return TestApp.text(activity, id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Opens the list behind a settings row and picks one of its choices.
     */
    private void pick(int rowId, int position) {
        click(rowId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    private void back() {
        // Going through the dispatcher runs the app's own back callbacks, which return to the
        // prayer-time fragment.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    @Test
    public void settingsShowTheStoredChoicesAndSwitchesPersist() {
        startInEgyptAndOpenSettings();
        // The settings fragment replaces the activity's content view; no new activity is opened.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment);
        assertEquals("Settings", activity.getTitle().toString());
        // In automatic mode the label shows, in brackets, the choice made for the geocoded
        // country.
        assertEquals("Automatic (Egyptian General Authority of Survey)", text(R.id.lbl_choose_convention_details));
        assertEquals("Automatic (Shafii, Maliki, Hanbali)", text(R.id.lbl_choose_asr_details));
        assertEquals("Automatic (Middle of the night)", text(R.id.lbl_choose_higher_latitude_details));
        assertEquals("Adhan", text(R.id.lbl_choose_notification_sound_details));
        assertEquals("Prayer notifications on", text(R.id.lbl_choose_if_notification));
        assertEquals("No first call", text(R.id.lbl_choose_first_call_jumuah_details));

        // Each switch writes its preference as soon as it is clicked, so the values below are read
        // back from storage.
        click(R.id.sw_choose_if_notification);
        click(R.id.sw_choose_if_first_call_jumuah);
        assertEquals("Prayer notifications off", text(R.id.lbl_choose_if_notification));
        assertEquals("30 minutes before Jumuah", text(R.id.lbl_choose_first_call_jumuah_details));
        assertFalse(SharedPreferencesUtils.getNotifyPrayer(app));
        assertTrue(SharedPreferencesUtils.getJumuahFirstCallEnabled(app));

        back();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PrayerTimeFragment);
        // Opening settings again builds a fresh fragment, so the unchecked switch comes from the
        // stored preference.
        assertFalse(((SwitchCompat) restartSettings().findViewById(R.id.sw_choose_if_notification)).isChecked());
    }

    private View restartSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    @Test
    public void aManualConventionIsShownAndChangesTheTimes() {
        startInEgyptAndOpenSettings();
        back();
        // The Fajr text under the automatic Egyptian convention, kept for comparison after the
        // changes.
        String egyptianFajr = text(R.id.lbl_time_fajr);
        restartSettings();

        // Position 0 of this list is Automatic, so the stored value is one less than the position:
        // picking 4 stores 3.
        pick(R.id.lyt_choose_convention, 4);
        assertEquals("Umm al-Qura, Makkah", text(R.id.lbl_choose_convention_details));
        back();
        assertNotEquals(egyptianFajr, text(R.id.lbl_time_fajr));
        assertEquals(3, SharedPreferencesUtils.getConventionValue(app));

        restartSettings();
        pick(R.id.lyt_choose_convention, 0);
        assertEquals("Automatic", text(R.id.lbl_choose_convention_details));
        back();
        // Picking position 0 restores automatic mode, and Fajr returns exactly to the Egyptian
        // time.
        assertEquals(egyptianFajr, text(R.id.lbl_time_fajr));
    }

    @Test
    public void shiaConventionLeavesOnlyFajrDhuhrAndMaghribSoundsOn() {
        startInEgyptAndOpenSettings();
        pick(R.id.lyt_choose_convention, 7);

        assertEquals("Shia Ithna-Ashari", text(R.id.lbl_choose_convention_details));
        // Only prayers 1, 3 and 5 keep their sound enabled after the Shia convention is picked.
        boolean[] expected = {true, false, true, false, true, false};
        for (int prayer = 1; prayer <= 6; prayer++) {
            assertEquals("prayer " + prayer, expected[prayer - 1], SharedPreferencesUtils.get_su_en(app, prayer));
        }
        assertTrue(Constants_all.enb1);
    }

    @Test
    public void choiceListsStoreWhatIsPicked() {
        startInEgyptAndOpenSettings();

        // Picking a school by hand clears its automatic flag, which is checked below.
        pick(R.id.lyt_choose_asr, 2);
        assertEquals("Hanafi", text(R.id.lbl_choose_asr_details));
        // Position 3 stores 2, the same offset of one as in the convention list.
        pick(R.id.lyt_choose_higher_latitude, 3);
        assertEquals("Twilight angle", text(R.id.lbl_choose_higher_latitude_details));
        // The sound list has no automatic entry, so position 0 stores 0 with no offset.
        pick(R.id.lyt_choose_notification_sound, 0);
        assertEquals("None", text(R.id.lbl_choose_notification_sound_details));
        // The Jumuah first call must be on before its delay is picked; position 2 gives 45
        // minutes, where 30 is shown by default.
        click(R.id.sw_choose_if_first_call_jumuah);
        pick(R.id.lyt_choose_first_call_jumuah, 2);
        assertEquals("45 minutes before Jumuah", text(R.id.lbl_choose_first_call_jumuah_details));

        assertFalse(SharedPreferencesUtils.getSchoolIsAutomatic(app));
        assertEquals(2, SharedPreferencesUtils.getHigherLatitudeModeValue(app));
        assertEquals(0, SharedPreferencesUtils.getSoundNotificationPrayer(app));
        assertEquals(45, SharedPreferencesUtils.getJumuahFirstCallDelay(app));
    }

    @Test
    public void adjustmentDialogMovesThatPrayersTime() throws Exception {
        startInEgyptAndOpenSettings();
        back();
        // Parses the displayed Fajr with the device format, which gives a time of day on the epoch
        // date; that is enough for a difference.
        long fajr = android.text.format.DateFormat.getTimeFormat(activity).parse(text(R.id.lbl_time_fajr)).getTime();
        restartSettings();

        click(R.id.t_fajer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("10");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One second lets the screen's once-a-second refresh copy the new adjustment into its
        // labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(10, Constants_all.time_fajer);
        assertEquals("10", text(R.id.txt_time_fajer));
        assertEquals("0", text(R.id.txt_time_isha));
        back();
        long moved = android.text.format.DateFormat.getTimeFormat(activity).parse(text(R.id.lbl_time_fajr)).getTime();
        // 10 minutes × 60000 = 600000 ms between the moved and the original Fajr.
        assertEquals(10 * 60000, moved - fajr);
    }

    @Test
    public void leavingSettingsStopsItsOnceASecondRefresh() {
        startInEgyptAndOpenSettings();
        // Keeps a label that the settings refresh rewrites, so it can be checked after the
        // fragment is gone.
        TextView fajrAdjustment = activity.findViewById(R.id.txt_time_fajer);
        back();

        fajrAdjustment.setText("left");
        // Three seconds would span three refreshes; the text stays "left" only if leaving settings
        // cancelled them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("left", fajrAdjustment.getText().toString());
    }

    @Test
    public void overlayRowOpensTheSystemScreenForThisApp() {
        startInEgyptAndOpenSettings();
        click(R.id.lyttop_screen);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        // The data URI names this app's package, so the system screen opens on its overlay
        // permission.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void alternativeLayoutServesWhenSwitchCompatCannotInflate() {
        startInEgyptAndOpenSettings();
        LayoutInflater inflater = LayoutInflater.from(app).cloneInContext(activity);
        // Fails every SwitchCompat tag and returns null for all other views, so those inflate
        // normally.
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Delegates to the three-argument form, so both inflation paths fail the same way.
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.endsWith("SwitchCompat")) {
                    throw new InflateException("no SwitchCompat");
                }
                return null;
            }
        });
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        // Calling onCreateView with this inflater makes the fragment use its alternative layout,
        // which has an ImageView under the switch's id.
        View view = settings.onCreateView(inflater, null, null);
        ImageView notificationToggle = view.findViewById(R.id.sw_choose_if_notification);
        notificationToggle.performClick();

        // The click flips the image to its off drawable, updates the label and stores the
        // preference, as the real switch does.
        assertEquals(com.sylalor.salatuk.R.drawable.switch_compat_off, shadowOf(notificationToggle.getDrawable()).getCreatedFromResId());
        assertEquals("Prayer notifications off", ((TextView) view.findViewById(R.id.lbl_choose_if_notification)).getText().toString());
        assertFalse(SharedPreferencesUtils.getNotifyPrayer(app));
    }
}
