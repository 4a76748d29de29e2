/*
 * Hosts one screen at a time in the content area: the prayer times screen at start, and Settings
 * when it is chosen from the menu. It finds the device location once, trying a permission check,
 * then any enabled provider's cached fix, then the first live update. Each fix is stored through
 * SharedPreferencesUtils, kept for getCurrentLocation and passed to the shown screen when that
 * screen asks for location ONCE. Settings calls the redirectTo* methods, which show a choice list,
 * store the pick in preferences and rebuild Settings so it shows the new value.
 */
package com.sylalor.salatuk.prayer.timings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.sylalor.salatuk.prayer.timings.fragment.AbstractFragment;
import com.sylalor.salatuk.prayer.timings.fragment.PrayerTimeFragment;
import com.sylalor.salatuk.prayer.timings.fragment.SettingsFragment;
import com.sylalor.salatuk.prayer.timings.models.MuslimLocation;
import com.sylalor.salatuk.prayer.timings.utils.PrayerTimesUtils;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;

import java.util.Arrays;

/**
 * Hosts the prayer times screen and, from the menu, Settings with its choice lists. It finds the
 * device location once and hands it to the shown screen.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    /**
     * Ties the request made in requestLocation to its answer in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    /**
     * Minutes offered for the first Jumuah call, in list order; index 1, 30 minutes, is also the
     * stored default.
     */
    private static final int[] JUMUAH_DELAYS = {15, 30, 45, 60, 90, 120};

    /**
     * Null until the first fix arrives; getCurrentLocation returns it as it stands.
     */
    private MuslimLocation currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown screen, so adding another here
        // would stack a second one. commitNow, not commit, puts the fragment in place before
        // requestLocation asks it for its waiting text.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrayerTimeFragment()).commitNow();
        }
        requestLocation();
    }

    public MuslimLocation getCurrentLocation() {
        return currentLocation;
    }

    public void setSubTitle(String subTitle) {
        getSupportActionBar().setSubtitle(subTitle);
    }

    private AbstractFragment getShownFragment() {
        return (AbstractFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void requestLocation() {
        // Without fine location, the waiting text is shown and both permissions are asked for; the
        // flow resumes in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationDetails();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The first enabled provider with a cached fix wins, in the order the manager lists them,
        // and then no updates are requested.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
                return;
            }
        }
        // With no cached fix, every enabled provider is asked for updates with no minimum time or
        // distance. The first fix from any of them ends them all in onLocationChanged. With no
        // enabled provider, only the waiting text remains.
        showLocationDetails();
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    private void showLocationDetails() {
        // Each screen supplies its own text; 0 leaves the subtitle as it was.
        int textResId = getShownFragment().getLocationDetailsTextResId();
        if (textResId != 0) {
            setSubTitle(getString(textResId));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked; a refusal ends the flow with the
        // waiting text still shown.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        // Updates were removed just above, so later fixes from other providers don't repeat this.
        // The value is also persisted so getLastLocation can return it.
        currentLocation = new MuslimLocation(location.getLatitude(), location.getLongitude());
        SharedPreferencesUtils.putLastLocation(this, currentLocation);
        AbstractFragment shownFragment = getShownFragment();
        // Screens that ask for NONE still reach the value through getCurrentLocation; it just
        // isn't pushed to them.
        if (shownFragment.getGeolocationTypeNeeded() == AbstractFragment.GEOLOCATION_TYPE.ONCE) {
            shownFragment.onLocationChanged(currentLocation);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Added to the back stack so that Back returns to the prayer times screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the system screen where the user lets this app draw over other apps.
     */
    public void Top_screen() {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }

    /**
     * Shows the choices as a list; after a pick, Settings is built again so that it shows it.
     */
    private void showChoices(int titleResId, String[] choices, final DialogInterface.OnClickListener onPick) {
        new AlertDialog.Builder(this).setTitle(titleResId).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPick.onClick(dialog, which);
                // Detaching and attaching the same Settings fragment tears down and rebuilds its
                // view, so it reads the value just stored. commitNow keeps the two steps in order.
                Fragment settings = getShownFragment();
                getSupportFragmentManager().beginTransaction().detach(settings).commitNow();
                getSupportFragmentManager().beginTransaction().attach(settings).commitNow();
            }
        }).show();
    }

    /**
     * Offers "Automatic" first, then the named choices; the pick's index counts "Automatic" as 0.
     */
    private void showAutomaticChoices(int titleResId, int[] nameResIds, DialogInterface.OnClickListener onPick) {
        // Slot 0 is "Automatic", so every name sits one place after its enum ordinal.
        String[] choices = new String[nameResIds.length + 1];
        choices[0] = getString(R.string.automatic);
        for (int i = 0; i < nameResIds.length; i++) {
            choices[i + 1] = getString(nameResIds[i]);
        }
        showChoices(titleResId, choices, onPick);
    }

    /**
     * @param extras unused; the list is the same wherever it is opened from
     */
    public void redirectToConventionList(Bundle extras) {
        showAutomaticChoices(R.string.convention, Arrays.stream(PrayerTimesUtils.Convention.values())
                .mapToInt(PrayerTimesUtils::getConventionNameResId).toArray(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which - 1 turns the list index into the enum ordinal: picking index 3 stores 2,
                // EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY. Picking Automatic stores -1, the value for
                // none, which changeCountry later replaces with the country's convention.
                SharedPreferencesUtils.putConventionIsAutomatic(MainActivity.this, which == 0);
                SharedPreferencesUtils.putConventionValue(MainActivity.this, which - 1);
            }
        });
    }

    public void redirectToSchoolList() {
        showAutomaticChoices(R.string.asr_school, Arrays.stream(PrayerTimesUtils.School.values())
                .mapToInt(PrayerTimesUtils::getSchoolResId).toArray(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same index shift: index 2 stores 1, HANAFI, and Automatic stores -1.
                SharedPreferencesUtils.putSchoolIsAutomatic(MainActivity.this, which == 0);
                SharedPreferencesUtils.putSchoolValue(MainActivity.this, which - 1);
            }
        });
    }

    public void redirectToHigherLatitudeList() {
        showAutomaticChoices(R.string.higher_latitude, Arrays.stream(PrayerTimesUtils.HigherLatitudeMode.values())
                .mapToInt(PrayerTimesUtils::getHigherLatitudeModeResId).toArray(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 1 stores 0, MIDDLE_OF_THE_NIGHT; with Automatic, compute stores its own
                // pick on the next calculation.
                SharedPreferencesUtils.putHigherLatitudeModeIsAutomatic(MainActivity.this, which == 0);
                SharedPreferencesUtils.putHigherLatitudeModeValue(MainActivity.this, which - 1);
            }
        });
    }

    public void redirectToNotificationSoundList() {
        String[] choices = {getString(R.string.sound_none), getString(R.string.sound_android_default), getString(R.string.sound_adhan)};
        showChoices(R.string.notification_sound, choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list index is stored as the code as it is: 0 none, 1 Android default, 2
                // adhan.
                SharedPreferencesUtils.putSoundNotificationPrayer(MainActivity.this, which);
            }
        });
    }

    public void redirectToJumuahDelayList() {
        String[] choices = new String[JUMUAH_DELAYS.length];
        for (int i = 0; i < JUMUAH_DELAYS.length; i++) {
            choices[i] = getString(R.string.minutes_before_jumuah, JUMUAH_DELAYS[i]);
        }
        showChoices(R.string.first_call_jumuah, choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the minutes, not the index, so picking index 4 stores 90.
                SharedPreferencesUtils.putJumuahFirstCallDelay(MainActivity.this, JUMUAH_DELAYS[which]);
            }
        });
    }
}
