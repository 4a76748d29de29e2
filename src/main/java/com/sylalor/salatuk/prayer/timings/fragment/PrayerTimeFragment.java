/*
 * Shows the day's six prayer times for the current location, marks the next one, keeps a
 * per-second countdown to it and schedules prayer alarms through Alarm_waleed. Each onResume runs
 * initMembers, which binds views, reads the per-prayer toggles and starts a Handler loop, then
 * either computes times from the activity's current location or restores the title and times from
 * a saved Bundle. Computation goes through manageFoundLocation, which builds a PrayerTimesUtils,
 * calls updatePrayerTimes at once and starts a thread whose applyCity looks up the city and
 * repeats the computation on the UI thread. updatePrayerTimes sets nextPrayerTimestamp, which the
 * countdown loop reads every second to trigger the next recomputation, and it writes times and
 * one-shot scheduling flags to SharedPreferences. onPause stops the loop, and the next resume
 * starts a new one.
 */
package com.sylalor.salatuk.prayer.timings.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.sylalor.salatuk.prayer.timings.Constants_all;
import com.sylalor.salatuk.prayer.timings.R;
import com.sylalor.salatuk.prayer.timings.models.MuslimLocation;
import com.sylalor.salatuk.prayer.timings.utils.DateUtils;
import com.sylalor.salatuk.prayer.timings.utils.LocationUtils;
import com.sylalor.salatuk.prayer.timings.utils.PrayerTimesUtils;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;
import com.sylalor.salatuk.prayer.timings.waleed.Alarm_waleed;
import com.sylalor.salatuk.prayer.timings.waleed.TextViewOutline;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.huteri.analogclock.ArcSlice_wal;

/**
 * Answers the AbstractFragment hooks with a one-time location request and its own location details
 * string, and receives later fixes through onLocationChanged.
 */
@SuppressWarnings("ConstantConditions")
public class PrayerTimeFragment extends AbstractFragment {


    /**
     * City name from applyCity's lookup; used for the title when no static city applies, and saved
     * across recreation.
     */
    private String cityName;
    /**
     * Country code passed to changeCountry before each computation when non-null;
     * manageFoundLocation sets it from LocationUtils.getCountryIso, and applyCity then replaces it
     * with the lower-cased code from its own lookup.
     */
    private String countryIso;
    /**
     * Root view inflated in onCreateView; initMembers looks up every child view from it, so it
     * must exist before onResume runs.
     */
    private View fragmentView;
    /**
     * Shimmer wrappers around the six rows; the countdown loop hides their shimmer on each tick
     * that gets past the countdown update without an exception.
     */
    private ShimmerFrameLayout shimmer_view_container_fajr, shimmer_view_container_sunrise, shimmer_view_container_dhuhr, shimmer_view_container_asr, shimmer_view_container_maghrib, shimmer_view_container_isha;
    /**
     * Name and time labels for the six rows; updatePrayerTimes recolours them and writes the
     * formatted times into the time labels.
     */
    private TextView lblPrayerFajr, lblTimeFajr, lblPrayerSunrise, lblTimeSunrise, lblPrayerDhuhr, lblTimeDhuhr, lblPrayerAsr, lblTimeAsr, lblPrayerMaghrib, lblTimeMaghrib, lblPrayerIsha, lblTimeIsha;
    private ImageButton rateButton;
    private ImageButton shareButton;
    private DateFormat hourFormat, minuteFormat;
    /**
     * Scratch text rebuilt by printDifference on each tick, holding the padded and possibly
     * colour-wrapped hour and minute parts.
     */
    private String minuteText, hourText;
    /**
     * Days added to the current time when a date is requested; it stays 0 in this class, so 0 * 24
     * * 3600 * 1000 adds no milliseconds and every request is for today.
     */
    private int dayDifference = 0;
    /**
     * hasResumed is set by initMembers and gates manageFoundLocation; the su_* flags mirror the
     * stored toggles with indices 1 to 6 for fajr, sunrise, dhuhr, asr, maghrib and isha, and each
     * is passed to the matching alarm call.
     */
    private boolean hasResumed = false, su_fajr_su, su_sunrise2_su, su_dhuhr2_su, su_asr2_su, su_maghribr_su, su_isha2_su;
    /**
     * diff_time receives the countdown text that printDifference builds every second.
     */
    private TextViewOutline diff_time, name_time_azn;
    /**
     * Clickable icons that show and flip the per-prayer toggles, drawing sp_on or sp_off to
     * reflect the stored value.
     */
    private ImageView img_su_fajr, img_su_sunrise2, img_su_dhuhr2, img_su_asr2, img_su_maghrib, imgsu_isha2, fajer;
    /**
     * Row containers whose background switches between radius and radius2 to mark the next prayer.
     */
    private RelativeLayout l_fajer, l_asr, l_isha, l_duh, l_mag, l_sun;
    /**
     * arcSlice spans now to the next prayer and arcSlice2 spans the previous prayer to the next
     * one; initMembers makes fresh instances on each resume and setArcSlices fills them.
     */
    private ArcSlice_wal arcSlice, arcSlice2, arcSlice3, arcSlice4, arcSlice5, arcSlice6;
    /**
     * Holds arcSlice and arcSlice2, in that order, after each setArcSlices call.
     */
    private ArrayList<ArcSlice_wal> arcSliceWalList;

    /**
     * Bundle kept from onCreateView until the first onResume restores from it and clears it, so
     * later resumes recompute from the live location instead.
     */
    private Bundle savedInstanceState;

    /**
     * Epoch milliseconds of the next prayer chosen by updatePrayerTimes; it starts at 0, so the
     * first countdown tick finds it in the past and asks for a computation.
     */
    private long nextPrayerTimestamp;
    /**
     * Runs the countdown loop on the thread that created it in initMembers; onPause clears all of
     * its pending callbacks.
     */
    private Handler mHandler;
    /**
     * Blink animation that printDifference starts in the last minutes before a prayer.
     */
    private Animation animBlink;
    /**
     * Entry of R.array.salat_title_static used when the computation relies on yearly repeated
     * static times; restoreState gives it priority over cityName for the title.
     */
    private String staticCityName = null;

    /**
     * Only inflates and keeps the Bundle; binding views and computing times are left to onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_prayer_time_wal, container, false);

        //storing savedInstanceState to use it later in onResume
        if (savedInstanceState != null) {
            // Only a non-null Bundle is kept, so a fragment created fresh leaves the field null
            // and onResume takes the location path.
            this.savedInstanceState = savedInstanceState;
        }

        return fragmentView;

    }

    /**
     * Rebinds views and restarts the countdown on every resume, then computes the times once,
     * either from the activity's location or from the saved Bundle.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Must come first: it binds the labels and sets hasResumed, both of which
        // manageFoundLocation relies on.
        initMembers();
        if (savedInstanceState == null) {
            getMainActivity().setTitle(R.string.salat);
            // Without a location nothing is computed here; the countdown loop keeps calling
            // manageFoundLocation each tick, and the null dereference it hits is caught there
            // until a location exists.
            if (getMainActivity().getCurrentLocation() != null) {
                manageFoundLocation(getMainActivity().getCurrentLocation());
            }
        } else {
            restoreState(savedInstanceState);
            // Cleared so the Bundle is applied only once; the next resume uses the live location.
            savedInstanceState = null;
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending Runnable and message, stopping the self-reposting
        // countdown until initMembers posts a new one on the next resume.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Binds all views, loads toggles and stored offsets, wires click listeners and starts the
     * one-second countdown; it runs on each resume, so listeners, slices and the Handler are
     * created anew every time.
     */
    public void initMembers() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Fresh slices on each resume; setArcSlices later gives them their start and end times.
        arcSlice = new ArcSlice_wal();
        arcSlice2 = new ArcSlice_wal();
        int screenWidth, screenHeight;
        // getSize exists from API 13; older devices fall back to the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            int[] metrics = getDisplaySizeBeforeHoneyComb(display);
            screenWidth = metrics[0];
            screenHeight = metrics[1];
        }

        img_su_fajr = fragmentView.findViewById(R.id.su_fajr);
        img_su_sunrise2 = fragmentView.findViewById(R.id.su_sunrise);
        img_su_dhuhr2 = fragmentView.findViewById(R.id.su_dhuhr);
        img_su_asr2 = fragmentView.findViewById(R.id.su_asr);
        img_su_maghrib = fragmentView.findViewById(R.id.su_maghrib);
        imgsu_isha2 = fragmentView.findViewById(R.id.su_isha);
        // Indices 1 to 6 select the toggles for fajr, sunrise, dhuhr, asr, maghrib and isha; the
        // click handlers below write back with the same numbers.
        su_fajr_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 1);
        su_sunrise2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 2);
        su_dhuhr2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 3);
        su_asr2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 4);
        su_maghribr_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 5);
        su_isha2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 6);
        // Copies the six stored offsets into static Constants_all fields, where any other code
        // reading them sees the values current at this resume.
        Constants_all.time_fajer = SharedPreferencesUtils.get_add_time_fajer(getActivity());
        Constants_all.time_sun = SharedPreferencesUtils.get_add_time_su(getActivity());
        Constants_all.time_duh = SharedPreferencesUtils.get_add_time_dah(getActivity());
        Constants_all.time_asr = SharedPreferencesUtils.get_add_time_asr(getActivity());
        Constants_all.time_mag = SharedPreferencesUtils.get_add_time_mag(getActivity());
        Constants_all.time_isha = SharedPreferencesUtils.get_add_time_ish(getActivity());

        diff_time = fragmentView.findViewById(R.id.diff_time);
        name_time_azn = fragmentView.findViewById(R.id.name_time_azn);


        // Each icon shows its stored toggle: sp_on when true, sp_off when false.
        if (su_fajr_su) {
            img_su_fajr.setImageResource(R.drawable.sp_on);
        } else {
            img_su_fajr.setImageResource(R.drawable.sp_off);
        }
        if (su_sunrise2_su) {
            img_su_sunrise2.setImageResource(R.drawable.sp_on);
        } else {
            img_su_sunrise2.setImageResource(R.drawable.sp_off);
        }
        if (su_dhuhr2_su) {
            img_su_dhuhr2.setImageResource(R.drawable.sp_on);
        } else {
            img_su_dhuhr2.setImageResource(R.drawable.sp_off);
        }
        if (su_asr2_su) {
            img_su_asr2.setImageResource(R.drawable.sp_on);
        } else {
            img_su_asr2.setImageResource(R.drawable.sp_off);
        }
        if (su_maghribr_su) {
            img_su_maghrib.setImageResource(R.drawable.sp_on);
        } else {
            img_su_maghrib.setImageResource(R.drawable.sp_off);
        }
        if (su_isha2_su) {
            imgsu_isha2.setImageResource(R.drawable.sp_on);
        } else {
            imgsu_isha2.setImageResource(R.drawable.sp_off);
        }
        shimmer_view_container_fajr = fragmentView.findViewById(R.id.shimmer_view_container_fajr);
        shimmer_view_container_sunrise = fragmentView.findViewById(R.id.shimmer_view_container_sunrise);
        shimmer_view_container_dhuhr = fragmentView.findViewById(R.id.shimmer_view_container_dhuhr);
        shimmer_view_container_asr = fragmentView.findViewById(R.id.shimmer_view_container_asr);
        shimmer_view_container_maghrib = fragmentView.findViewById(R.id.shimmer_view_container_maghrib);
        shimmer_view_container_isha = fragmentView.findViewById(R.id.shimmer_view_container_isha);
        l_fajer = fragmentView.findViewById(R.id.l_fajer);
        l_sun = fragmentView.findViewById(R.id.l_sun);
        l_duh = fragmentView.findViewById(R.id.l_duh);
        l_asr = fragmentView.findViewById(R.id.l_asr);
        l_mag = fragmentView.findViewById(R.id.l_mag);
        l_isha = fragmentView.findViewById(R.id.l_isha);
        rateButton = fragmentView.findViewById(R.id.rateButton);
        // Method references to rate_app and share_app, which receive the clicked View.
        rateButton.setOnClickListener(this::rate_app);
        shareButton = fragmentView.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this::share_app);
        // Each toggle handler flips the flag, stores it and reads it back, so the field and icon
        // follow what the preferences hold after the write.
        img_su_fajr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                su_fajr_su = !su_fajr_su;
                SharedPreferencesUtils.put_su_en(getMainActivity(), 1, su_fajr_su);
                su_fajr_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 1);
                if (su_fajr_su) {
                    img_su_fajr.setImageResource(R.drawable.sp_on);
                } else {
                    img_su_fajr.setImageResource(R.drawable.sp_off);
                }

            }
        });
        // Sunrise toggle, index 2, with the same flip, store and reload steps.
        img_su_sunrise2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                su_sunrise2_su = !su_sunrise2_su;
                SharedPreferencesUtils.put_su_en(getMainActivity(), 2, su_sunrise2_su);
                su_sunrise2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 2);
                if (su_sunrise2_su) {
                    img_su_sunrise2.setImageResource(R.drawable.sp_on);
                } else {
                    img_su_sunrise2.setImageResource(R.drawable.sp_off);
                }

            }
        });
        // Dhuhr toggle, index 3, same steps.
        img_su_dhuhr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                su_dhuhr2_su = !su_dhuhr2_su;
                SharedPreferencesUtils.put_su_en(getMainActivity(), 3, su_dhuhr2_su);
                su_dhuhr2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 3);
                if (su_dhuhr2_su) {
                    img_su_dhuhr2.setImageResource(R.drawable.sp_on);
                } else {
                    img_su_dhuhr2.setImageResource(R.drawable.sp_off);
                }

            }
        });
        // Asr toggle, index 4, same steps.
        img_su_asr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                su_asr2_su = !su_asr2_su;
                SharedPreferencesUtils.put_su_en(getMainActivity(), 4, su_asr2_su);
                su_asr2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 4);
                if (su_asr2_su) {
                    img_su_asr2.setImageResource(R.drawable.sp_on);
                } else {
                    img_su_asr2.setImageResource(R.drawable.sp_off);
                }

            }
        });
        // Maghrib toggle, index 5, same steps.
        img_su_maghrib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                su_maghribr_su = !su_maghribr_su;
                SharedPreferencesUtils.put_su_en(getMainActivity(), 5, su_maghribr_su);
                su_maghribr_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 5);
                if (su_maghribr_su) {
                    img_su_maghrib.setImageResource(R.drawable.sp_on);
                } else {
                    img_su_maghrib.setImageResource(R.drawable.sp_off);
                }

            }
        });
        // Isha toggle, index 6, same steps.
        imgsu_isha2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                su_isha2_su = !su_isha2_su;
                SharedPreferencesUtils.put_su_en(getMainActivity(), 6, su_isha2_su);
                su_isha2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 6);
                if (su_isha2_su) {
                    imgsu_isha2.setImageResource(R.drawable.sp_on);
                } else {
                    imgsu_isha2.setImageResource(R.drawable.sp_off);
                }

            }
        });
        lblPrayerFajr = fragmentView.findViewById(R.id.lbl_prayer_fajr);
        lblPrayerSunrise = fragmentView.findViewById(R.id.lbl_prayer_sunrise);
        lblPrayerDhuhr = fragmentView.findViewById(R.id.lbl_prayer_dhuhr);
        lblPrayerAsr = fragmentView.findViewById(R.id.lbl_prayer_asr);
        lblPrayerMaghrib = fragmentView.findViewById(R.id.lbl_prayer_maghrib);
        lblPrayerIsha = fragmentView.findViewById(R.id.lbl_prayer_isha);

        lblTimeFajr = fragmentView.findViewById(R.id.lbl_time_fajr);
        lblTimeSunrise = fragmentView.findViewById(R.id.lbl_time_sunrise);
        lblTimeDhuhr = fragmentView.findViewById(R.id.lbl_time_dhuhr);
        lblTimeAsr = fragmentView.findViewById(R.id.lbl_time_asr);
        lblTimeMaghrib = fragmentView.findViewById(R.id.lbl_time_maghrib);
        lblTimeIsha = fragmentView.findViewById(R.id.lbl_time_isha);


        // Calendars and Date reused by every tick instead of allocating new ones each second.
        final Calendar now = Calendar.getInstance();
        final Calendar arcEndTime = Calendar.getInstance();
        final Date nextPrayerTime = new Date();
        // Set before the loop starts so the loop's own manageFoundLocation calls are not ignored.
        hasResumed = true;
        // Created on the UI thread during onResume, so every tick runs there and may touch views
        // directly.
        mHandler = new Handler();
        // refreshes the countdown to the next prayer every second
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception in a tick, such as the one from a null current location, is
                // swallowed so the loop still reposts itself.
                try {
                    now.setTimeInMillis(System.currentTimeMillis());
                    // Reads the end time that setArcSlices gave arcSlice2, so the countdown needs
                    // updatePrayerTimes to have run at least once.
                    arcEndTime.set(Calendar.HOUR_OF_DAY, arcSlice2.getEndTime().getHours());
                    arcEndTime.set(Calendar.MINUTE, arcSlice2.getEndTime().getMinutes());
                    arcEndTime.set(Calendar.SECOND, arcSlice2.getEndTime().getSeconds());
                    android.text.format.DateFormat.is24HourFormat(getActivity());
                    // nextPrayerTimestamp is the next prayer's timestamp chosen in
                    // updatePrayerTimes. Once it has come, the times are computed again so the
                    // countdown moves on to the following prayer.
                    if (nextPrayerTimestamp <= now.getTimeInMillis()) {
                        // Recomputes synchronously for the next period, so nextPrayerTimestamp
                        // already points at the following prayer by the time it is read below.
                        manageFoundLocation(getMainActivity().getCurrentLocation());
                    }
                    // The countdown target is whatever updatePrayerTimes last chose, possibly just
                    // now.
                    nextPrayerTime.setTime(nextPrayerTimestamp);

                    // showseconds and animation are both true, so the text is HTML-coloured and
                    // may blink near the prayer.
                    printDifference(getActivity(), true, true, now.getTime(), nextPrayerTime, diff_time, "#ffffff", "#ffffff");

                    // Shimmer stops on each successful tick; a tick that throws earlier leaves it
                    // running.
                    shimmer_view_container_fajr.hideShimmer();
                    shimmer_view_container_sunrise.hideShimmer();
                    shimmer_view_container_dhuhr.hideShimmer();
                    shimmer_view_container_asr.hideShimmer();
                    shimmer_view_container_maghrib.hideShimmer();
                    shimmer_view_container_isha.hideShimmer();

                } catch (Exception e) {
                }
                // Reschedules itself every 1000 ms until onPause removes it; the next resume
                // starts a new loop.
                mHandler.postDelayed(this, 1000);
            }
        });
        // When the stored next-day check is on, these two Alarm_waleed calls run on every resume
        // with the same fixed arguments.
        boolean chk_nxd = SharedPreferencesUtils.get_chk_next_day(getActivity());
        if (chk_nxd) {
            Alarm_waleed.startAlertallcancle(getActivity(), false, false, false, true);
            Alarm_waleed.Day_setNotificationAlarmMainPrayer(getActivity(), true, Alarm_waleed.id_day, 1, 1);
        }

    }


    /**
     * Requests the ONCE geolocation mode from AbstractFragment.
     */
    @Override
    public GEOLOCATION_TYPE getGeolocationTypeNeeded() {
        return GEOLOCATION_TYPE.ONCE;
    }

    /**
     * Each delivered location is handled exactly like the one found at resume.
     */
    @Override
    public void onLocationChanged(MuslimLocation newMuslimLocation) {
        manageFoundLocation(newMuslimLocation);
    }

    /**
     * Computes today's times for the given location right away using the quickly found country
     * code, then starts a background lookup that refines country and city and computes again.
     */
    public void manageFoundLocation(MuslimLocation muslimLocation) {
        // Calls made before initMembers has run are dropped, because the labels are not bound yet.
        if (hasResumed) {
            long requestedTime = new Date().getTime() + dayDifference * 24L * 3600L * 1000L;
            DateUtils.getDayMonthYear(requestedTime);
            // The date comes from the current Calendar; Calendar.MONTH is zero-based, so March
            // gives 2, and it is passed to PrayerTimesUtils unchanged.
            Calendar c = Calendar.getInstance();


            countryIso = LocationUtils.getCountryIso(getActivity());

            // Every computation in this class uses the Muslim World League convention and the
            // non-Hanafi school.
            final PrayerTimesUtils prayerTimesUtils = new PrayerTimesUtils(
                    getActivity(),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
                    muslimLocation.getLocationLatitude(),
                    muslimLocation.getLocationLongitude(),
                    PrayerTimesUtils.Convention.MUSLIM_WORLD_LEAGUE,
                    PrayerTimesUtils.School.NOT_HANAFI);
            // changeCountry is only called with a non-null code; with null the constructor's
            // settings stay in force.
            if (countryIso != null) {
                prayerTimesUtils.changeCountry(countryIso);
            }
            // Runs on the calling thread, which has to be the UI thread because updatePrayerTimes
            // changes views.
            updatePrayerTimes(prayerTimesUtils);

            // The lookup runs off the UI thread; applyCity posts its view changes back through
            // runOnUiThread.
            Thread cityApplierThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    applyCity(prayerTimesUtils);
                }

            });
            cityApplierThread.start();
        }
    }

    /**
     * Looks up the country iso code and city name of the current location, updates the title
     * and recomputes the prayer times on the UI thread.
     *
     * @param prayerTimesUtils used to check if we should used the static city.
     */
    public void applyCity(PrayerTimesUtils prayerTimesUtils) {
        try {
            // Runs on the worker thread; a null result leaves countryIso and cityName as they
            // were.
            String[] countryAndCity = LocationUtils.getCountryIsoAndCityName(getActivity(), getMainActivity().getCurrentLocation());
            if (countryAndCity != null) {
                // Lower-cased before use, so a code returned as FR becomes fr.
                countryIso = countryAndCity[0].toLowerCase();
                cityName = countryAndCity[1];
            }
            // With yearly repeated static times, the title entry is picked from salat_title_static
            // by staticPrayerCityId, cast from long to int.
            if (prayerTimesUtils.isYearlyRepeatedStaticTime) {
                String[] staticCityNames = getResources().getStringArray(R.array.salat_title_static);
                staticCityName = staticCityNames[(int) prayerTimesUtils.staticPrayerCityId];
            }
            // Title and recomputation touch views, so they go back to the UI thread.
            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // These checks still refer to the method's parameter; the local declared below
                    // shadows that name only from its declaration on.
                    if (!prayerTimesUtils.isYearlyRepeatedStaticTime && cityName != null) {
                        getMainActivity().setTitle(getMainActivity().getString(R.string.salat_at, cityName));
                    } else if (prayerTimesUtils.isYearlyRepeatedStaticTime) {
                        getMainActivity().setTitle(getMainActivity().getString(R.string.salat_at, staticCityName));
                    }

                    long requestedTime = new Date().getTime() + dayDifference * 24L * 3600L * 1000L;
                    int[] dateArray = DateUtils.getDayMonthYear(requestedTime);

                    // New instance built with the possibly refined countryIso and the activity's
                    // location as it is when this Runnable runs.
                    PrayerTimesUtils prayerTimesUtils = new PrayerTimesUtils(getMainActivity(),
                            dateArray[0], dateArray[1], dateArray[2],
                            getMainActivity().getCurrentLocation().getLocationLatitude(),
                            getMainActivity().getCurrentLocation().getLocationLongitude(),
                            PrayerTimesUtils.Convention.MUSLIM_WORLD_LEAGUE,
                            PrayerTimesUtils.School.NOT_HANAFI);

                    if (countryIso != null) {
                        prayerTimesUtils.changeCountry(countryIso);
                    }

                    // Repeats the display, alarm and preference work of the first computation, now
                    // with the refined country.
                    updatePrayerTimes(prayerTimesUtils);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Restores the saved names and country, sets the title from them and recomputes when a
     * location is already known.
     */
    public void restoreState(Bundle savedInstanceState) {
        cityName = savedInstanceState.getString("cityName");
        staticCityName = savedInstanceState.getString("staticCityName");

        countryIso = savedInstanceState.getString("countryIso");

        // The static city name wins over the looked-up city, and the plain salat title is used
        // when neither was saved.
        if (staticCityName != null) {
            getMainActivity().setTitle(getMainActivity().getString(R.string.salat_at, staticCityName));
        } else if (cityName != null) {
            getMainActivity().setTitle(getMainActivity().getString(R.string.salat_at, cityName));
        } else {
            getMainActivity().setTitle(R.string.salat);
        }
        // Without a location only the title is restored; times wait for onLocationChanged or the
        // countdown loop's retries.
        if (getMainActivity().getCurrentLocation() != null) {
            long requestedTime = new Date().getTime() + dayDifference * 24L * 3600L * 1000L;
            // Elements 0, 1 and 2 fill the same constructor slots that manageFoundLocation fills
            // with year, month and day.
            int[] dateArray = DateUtils.getDayMonthYear(requestedTime);

            PrayerTimesUtils prayerTimesUtils = new PrayerTimesUtils(getMainActivity(),
                    dateArray[0], dateArray[1], dateArray[2],
                    getMainActivity().getCurrentLocation().getLocationLatitude(),
                    getMainActivity().getCurrentLocation().getLocationLongitude(),
                    PrayerTimesUtils.Convention.MUSLIM_WORLD_LEAGUE,
                    PrayerTimesUtils.School.NOT_HANAFI);

            if (countryIso != null) {
                prayerTimesUtils.changeCountry(countryIso);
            }

            updatePrayerTimes(prayerTimesUtils);
        }


    }

    /**
     * Saves the three strings that restoreState reads back; the times themselves are not saved but
     * recomputed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("cityName", cityName);
        outState.putString("countryIso", countryIso);
        outState.putString("staticCityName", staticCityName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the subtitle, row colours and time labels, stores the times in SharedPreferences,
     * picks the next prayer for the countdown and, once per period, schedules alarms.
     */
    public void updatePrayerTimes(PrayerTimesUtils prayerTimesUtils) {
        // skip when the fragment is not attached to an activity
        if (getActivity() != null) {
            int pYear = prayerTimesUtils.getYear();
            int pMonth = prayerTimesUtils.getMonth();
            int pDay = prayerTimesUtils.getDay();
            // On Friday the dhuhr row shows the Jumuah name; the time itself is unchanged.
            if (prayerTimesUtils.isFriday()) {
                lblPrayerDhuhr.setText(R.string.prayer_name_jumuah);
            } else {
                lblPrayerDhuhr.setText(R.string.prayer_name_dhuhr);
            }

            // The name arrays come from resources, so their order must match the indices used
            // below.
            String[] hijriMonthName = getActivity().getResources().getStringArray(R.array
                    .islamic_month);
            String[] monthName = getActivity().getResources().getStringArray(R.array
                    .gregorian_month);
            String[] dayNumberSuffix = getActivity().getResources().getStringArray(R.array
                    .day_number_suffix);

            // The prayer date goes to a Julian day number and from there to a Hijri date array.
            int[] prayerDateInHijri = DateUtils.getHijriFromJulianDay(DateUtils.dateToJulian
                    (pYear, pMonth, pDay));

            String gregorianDateFormat = getActivity().getString(R.string.gregorian_date_format);
            String islamicDateFormat = getActivity().getString(R.string.islamic_date_format);

            // monthName is indexed by pMonth and dayNumberSuffix by the day itself, so day 31
            // reads index 31 and the suffix array needs an entry at every index up to 31.
            String gregorianPrayerDate = String.format(gregorianDateFormat, monthName[pMonth],
                    pDay, pYear, dayNumberSuffix[pDay]);
            // Hijri elements 2, 1 and 0 go to the islamic format, element 1 as an index into
            // islamic_month.
            String hijriPrayerDate = String.format(islamicDateFormat, prayerDateInHijri[2],
                    hijriMonthName[prayerDateInHijri[1]], prayerDateInHijri[0]);

            // The subtitle shows the Gregorian date followed by the Hijri date in brackets.
            getMainActivity().setSubTitle(String.format("%s (%s)", gregorianPrayerDate, hijriPrayerDate));


            // One snapshot of the clock drives both the row colouring and the next-prayer choice,
            // so they agree within this call.
            long systemCurrentTime = System.currentTimeMillis();
            // All rows are reset to the plain background and txt2 text before the current state is
            // marked.
            setdrawabley(getActivity(), l_fajer, R.drawable.radius);
            setdrawabley(getActivity(), l_sun, R.drawable.radius);
            setdrawabley(getActivity(), l_duh, R.drawable.radius);
            setdrawabley(getActivity(), l_asr, R.drawable.radius);
            setdrawabley(getActivity(), l_mag, R.drawable.radius);
            setdrawabley(getActivity(), l_isha, R.drawable.radius);
            lblTimeFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblPrayerFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblTimeSunrise.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblPrayerSunrise.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblTimeDhuhr.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblPrayerDhuhr.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblTimeAsr.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblPrayerAsr.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblTimeMaghrib.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblPrayerMaghrib.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblTimeIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));
            lblPrayerIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt2));

            // The first timestamp still ahead picks the branch: that row gets radius2 and
            // green_primary_700, and the row before it gets fat. At 13:00 with dhuhr at 12:30 and
            // asr at 15:45, the asr branch marks asr and colours dhuhr. Before fajr, isha counts
            // as the row before.
            if (prayerTimesUtils.getFajrTimestamp() > systemCurrentTime) {
                lblTimeIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblPrayerIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblTimeFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                lblPrayerFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                setdrawabley(getActivity(), l_fajer, R.drawable.radius2);
                setdrawabley(getActivity(), l_isha, R.drawable.radius);
            } else if (prayerTimesUtils.getSunriseTimestamp() > systemCurrentTime) {
                setdrawabley(getActivity(), l_fajer, R.drawable.radius);
                setdrawabley(getActivity(), l_sun, R.drawable.radius2);
                lblTimeFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblPrayerFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblTimeSunrise.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                lblPrayerSunrise.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
            } else if (prayerTimesUtils.getDhuhrTimestamp() > systemCurrentTime) {
                setdrawabley(getActivity(), l_sun, R.drawable.radius);
                setdrawabley(getActivity(), l_duh, R.drawable.radius2);

                lblTimeSunrise.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt1));
                lblPrayerSunrise.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt1));
                lblTimeDhuhr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                lblPrayerDhuhr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
            } else if (prayerTimesUtils.getAsrTimestamp() > systemCurrentTime) {
                setdrawabley(getActivity(), l_duh, R.drawable.radius);
                setdrawabley(getActivity(), l_asr, R.drawable.radius2);
                lblTimeDhuhr.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblPrayerDhuhr.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblTimeAsr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                lblPrayerAsr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
            } else if (prayerTimesUtils.getMaghribTimestamp() > systemCurrentTime) {
                setdrawabley(getActivity(), l_asr, R.drawable.radius);
                setdrawabley(getActivity(), l_mag, R.drawable.radius2);
                lblTimeAsr.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblPrayerAsr.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblTimeMaghrib.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                lblPrayerMaghrib.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
            } else if (prayerTimesUtils.getIshaTimestamp() > systemCurrentTime) {
                setdrawabley(getActivity(), l_mag, R.drawable.radius);
                setdrawabley(getActivity(), l_isha, R.drawable.radius2);
                lblTimeMaghrib.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblPrayerMaghrib.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblTimeIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                lblPrayerIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
            } else {
                lblTimeIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                lblPrayerIsha.setTextColor(ContextCompat.getColor(getActivity(), R.color.fat));
                setdrawabley(getActivity(), l_isha, R.drawable.radius);
                lblTimeFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                lblPrayerFajr.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary_700));
                setdrawabley(getActivity(), l_fajer, R.drawable.radius2);
            }


            // Each delay is the stored value over 60 as a double, so 90 gives 1.5; it is assigned
            // to a static PrayerTimesUtils field just before the matching label is formatted.
            PrayerTimesUtils.fajrDelay = (double) SharedPreferencesUtils.get_add_time_fajer(getMainActivity()) / 60;
            lblTimeFajr.setText(DateUtils.getShortTime(getMainActivity(), prayerTimesUtils.getFajrTimestamp()));
            // The displayed text is also stored under the matching put_time_* preference.
            SharedPreferencesUtils.put_time_fajer(getMainActivity(), String.valueOf(lblTimeFajr.getText()));
            PrayerTimesUtils.sunriseDelay = (double) SharedPreferencesUtils.get_add_time_su(getMainActivity()) / 60;
            lblTimeSunrise.setText(DateUtils.getShortTime(getMainActivity(), prayerTimesUtils.getSunriseTimestamp()));
            SharedPreferencesUtils.put_time_su(getMainActivity(), String.valueOf(lblTimeSunrise.getText()));
            PrayerTimesUtils.dhuhrDelay = (double) SharedPreferencesUtils.get_add_time_dah(getMainActivity()) / 60;
            lblTimeDhuhr.setText(DateUtils.getShortTime(getMainActivity(), prayerTimesUtils.getDhuhrTimestamp()));
            SharedPreferencesUtils.put_time_dah(getMainActivity(), String.valueOf(lblTimeDhuhr.getText()));
            PrayerTimesUtils.asrDelay = (double) SharedPreferencesUtils.get_add_time_asr(getMainActivity()) / 60;
            lblTimeAsr.setText(DateUtils.getShortTime(getMainActivity(), prayerTimesUtils.getAsrTimestamp()));
            SharedPreferencesUtils.put_time_asr(getMainActivity(), String.valueOf(lblTimeAsr.getText()));
            PrayerTimesUtils.maghribDelay = (double) SharedPreferencesUtils.get_add_time_mag(getMainActivity()) / 60;
            lblTimeMaghrib.setText(DateUtils.getShortTime(getMainActivity(), prayerTimesUtils.getMaghribTimestamp()));
            SharedPreferencesUtils.put_time_mag(getMainActivity(), String.valueOf(lblTimeMaghrib.getText()));
            PrayerTimesUtils.ishaDelay = (double) SharedPreferencesUtils.get_add_time_ish(getMainActivity()) / 60;
            lblTimeIsha.setText(DateUtils.getShortTime(getMainActivity(), prayerTimesUtils.getIshaTimestamp()));
            SharedPreferencesUtils.put_time_ish(getMainActivity(), String.valueOf(lblTimeIsha.getText()));


            // Raw epoch timestamps are stored under string keys; sunrise has no key here, while
            // next-day fajr does.
            SharedPreferencesUtils.puttimesalat(getActivity(), "fajer_next", prayerTimesUtils.getFajrTimestampOfNextDay());
            SharedPreferencesUtils.puttimesalat(getActivity(), "fajer", prayerTimesUtils.getFajrTimestamp());
            SharedPreferencesUtils.puttimesalat(getActivity(), "duhr", prayerTimesUtils.getDhuhrTimestamp());
            SharedPreferencesUtils.puttimesalat(getActivity(), "asr", prayerTimesUtils.getAsrTimestamp());
            SharedPreferencesUtils.puttimesalat(getActivity(), "maghrib", prayerTimesUtils.getMaghribTimestamp());
            SharedPreferencesUtils.puttimesalat(getActivity(), "isha", prayerTimesUtils.getIshaTimestamp());


            // The next prayer is chosen in this order: tomorrow's fajr once today's isha has
            // passed, otherwise the first of today's fajr, dhuhr, asr, maghrib and isha still
            // ahead. Sunrise is never the target, so between fajr and sunrise the countdown runs
            // to dhuhr.
            if (prayerTimesUtils.getFajrTimestampOfNextDay() > systemCurrentTime && prayerTimesUtils.getIshaTimestamp() < systemCurrentTime) {
                nextPrayerTimestamp = prayerTimesUtils.getFajrTimestampOfNextDay();

                // The first slice spans now to tomorrow's fajr and the second spans today's isha
                // to tomorrow's fajr; the countdown reads the second slice's end.
                setArcSlices(true, false, systemCurrentTime, nextPrayerTimestamp, prayerTimesUtils.getIshaTimestamp(), nextPrayerTimestamp
                );
                // Each period has an akterb flag. The branch that runs schedules only while its
                // flag is true, then clears its own flag and sets every other one, so repeated
                // calls within a period schedule once and entering another period schedules again.
                // Two resumes after isha set tomorrow's fajr alarm once.
                boolean akterb = SharedPreferencesUtils.get_chk_time_akterb(getActivity(), "akterb_fajer2");
                if (akterb) {
                    // After isha only tomorrow's fajr alarm is set, while the six saved timestamps
                    // are today's.
                    Alarm_waleed.startAlertfajr(getActivity(), getActivity().getString(R.string.fajr), 1, Alarm_waleed.id_fajr, prayerTimesUtils.getFajrTimestampOfNextDay(), su_fajr_su);
                    SharedPreferencesUtils.put_save_time_long_fajer(getActivity(), prayerTimesUtils.getFajrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_su(getActivity(), prayerTimesUtils.getSunriseTimestamp());
                    SharedPreferencesUtils.put_save_time_long_dah(getActivity(), prayerTimesUtils.getDhuhrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_asr(getActivity(), prayerTimesUtils.getAsrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_mag(getActivity(), prayerTimesUtils.getMaghribTimestamp());
                    SharedPreferencesUtils.put_save_time_long_ish(getActivity(), prayerTimesUtils.getIshaTimestamp());
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer2", false);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_isha", true);
                }
            } else if (prayerTimesUtils.getFajrTimestamp() > systemCurrentTime) {
                nextPrayerTimestamp = prayerTimesUtils.getFajrTimestamp();

                // Before fajr the second slice starts at the previous day's isha.
                setArcSlices(true, false, systemCurrentTime, nextPrayerTimestamp, prayerTimesUtils.getIshaTimestampOfPreviousDay(), nextPrayerTimestamp
                );
                boolean akterb = SharedPreferencesUtils.get_chk_time_akterb(getActivity(), "akterb_fajer");
                if (akterb) {
                    // Before fajr all five prayer alarms use today's timestamps, with indices 1,
                    // 3, 4, 5 and 6; sunrise gets no alarm.
                    Alarm_waleed.startAlertfajr(getActivity(), getActivity().getString(R.string.fajr), 1, Alarm_waleed.id_fajr, prayerTimesUtils.getFajrTimestamp(), su_fajr_su);
                    Alarm_waleed.startAlertduhr(getActivity(), getActivity().getString(R.string.duhr), 3, Alarm_waleed.id_duhr, prayerTimesUtils.getDhuhrTimestamp(), su_dhuhr2_su);
                    Alarm_waleed.startAlertasr(getActivity(), getActivity().getString(R.string.asr), 4, Alarm_waleed.id_asr, prayerTimesUtils.getAsrTimestamp(), su_asr2_su);
                    Alarm_waleed.startAlertmaghrib(getActivity(), getActivity().getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, prayerTimesUtils.getMaghribTimestamp(), su_maghribr_su);
                    Alarm_waleed.startAlertishaa(getActivity(), getActivity().getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, prayerTimesUtils.getIshaTimestamp(), su_isha2_su);
                    SharedPreferencesUtils.put_save_time_long_fajer(getActivity(), prayerTimesUtils.getFajrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_su(getActivity(), prayerTimesUtils.getSunriseTimestamp());
                    SharedPreferencesUtils.put_save_time_long_dah(getActivity(), prayerTimesUtils.getDhuhrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_asr(getActivity(), prayerTimesUtils.getAsrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_mag(getActivity(), prayerTimesUtils.getMaghribTimestamp());
                    SharedPreferencesUtils.put_save_time_long_ish(getActivity(), prayerTimesUtils.getIshaTimestamp());
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer", false);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_isha", true);
                }
            } else if (prayerTimesUtils.getDhuhrTimestamp() > systemCurrentTime) {

                nextPrayerTimestamp = prayerTimesUtils.getDhuhrTimestamp();

                // Between fajr and dhuhr the second slice starts at fajr, so it covers sunrise as
                // well.
                setArcSlices(true, false, systemCurrentTime, nextPrayerTimestamp, prayerTimesUtils.getFajrTimestamp(), nextPrayerTimestamp
                );
                boolean akterb = SharedPreferencesUtils.get_chk_time_akterb(getActivity(), "akterb_duhr");
                if (akterb) {
                    // From here on the fajr alarm uses the next day's timestamp, since today's has
                    // passed; the remaining calls cover today's prayers from dhuhr on.
                    Alarm_waleed.startAlertfajr(getActivity(), getActivity().getString(R.string.fajr), 1, Alarm_waleed.id_fajr, prayerTimesUtils.getFajrTimestampOfNextDay(), su_fajr_su);
                    Alarm_waleed.startAlertduhr(getActivity(), getActivity().getString(R.string.duhr), 3, Alarm_waleed.id_duhr, prayerTimesUtils.getDhuhrTimestamp(), su_dhuhr2_su);
                    Alarm_waleed.startAlertasr(getActivity(), getActivity().getString(R.string.asr), 4, Alarm_waleed.id_asr, prayerTimesUtils.getAsrTimestamp(), su_asr2_su);
                    Alarm_waleed.startAlertmaghrib(getActivity(), getActivity().getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, prayerTimesUtils.getMaghribTimestamp(), su_maghribr_su);
                    Alarm_waleed.startAlertishaa(getActivity(), getActivity().getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, prayerTimesUtils.getIshaTimestamp(), su_isha2_su);
                    SharedPreferencesUtils.put_save_time_long_fajer(getActivity(), prayerTimesUtils.getFajrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_su(getActivity(), prayerTimesUtils.getSunriseTimestamp());
                    SharedPreferencesUtils.put_save_time_long_dah(getActivity(), prayerTimesUtils.getDhuhrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_asr(getActivity(), prayerTimesUtils.getAsrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_mag(getActivity(), prayerTimesUtils.getMaghribTimestamp());
                    SharedPreferencesUtils.put_save_time_long_ish(getActivity(), prayerTimesUtils.getIshaTimestamp());
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_duhr", false);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_isha", true);
                }
            } else if (prayerTimesUtils.getAsrTimestamp() > systemCurrentTime) {

                nextPrayerTimestamp = prayerTimesUtils.getAsrTimestamp();
                setArcSlices(
                        true,
                        false, systemCurrentTime,
                        nextPrayerTimestamp,
                        prayerTimesUtils.getDhuhrTimestamp(),
                        nextPrayerTimestamp

                );
                boolean akterb = SharedPreferencesUtils.get_chk_time_akterb(getActivity(), "akterb_asr");

                if (akterb) {
                    // From asr onward only tomorrow's fajr and the prayers still ahead are
                    // scheduled; dhuhr is not set again.
                    Alarm_waleed.startAlertfajr(getActivity(), getActivity().getString(R.string.fajr), 1, Alarm_waleed.id_fajr, prayerTimesUtils.getFajrTimestampOfNextDay(), su_fajr_su);
                    Alarm_waleed.startAlertasr(getActivity(), getActivity().getString(R.string.asr), 4, Alarm_waleed.id_asr, prayerTimesUtils.getAsrTimestamp(), su_asr2_su);
                    Alarm_waleed.startAlertmaghrib(getActivity(), getActivity().getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, prayerTimesUtils.getMaghribTimestamp(), su_maghribr_su);
                    Alarm_waleed.startAlertishaa(getActivity(), getActivity().getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, prayerTimesUtils.getIshaTimestamp(), su_isha2_su);
                    SharedPreferencesUtils.put_save_time_long_fajer(getActivity(), prayerTimesUtils.getFajrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_su(getActivity(), prayerTimesUtils.getSunriseTimestamp());
                    SharedPreferencesUtils.put_save_time_long_dah(getActivity(), prayerTimesUtils.getDhuhrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_asr(getActivity(), prayerTimesUtils.getAsrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_mag(getActivity(), prayerTimesUtils.getMaghribTimestamp());
                    SharedPreferencesUtils.put_save_time_long_ish(getActivity(), prayerTimesUtils.getIshaTimestamp());
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_asr", false);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_isha", true);

                }
            } else if (prayerTimesUtils.getMaghribTimestamp() > systemCurrentTime) {

                nextPrayerTimestamp = prayerTimesUtils.getMaghribTimestamp();


                setArcSlices(true,
                        false, systemCurrentTime
                        ,
                        nextPrayerTimestamp
                        , prayerTimesUtils.getAsrTimestamp(), nextPrayerTimestamp

                );
                boolean akterb = SharedPreferencesUtils.get_chk_time_akterb(getActivity(), "akterb_maghrib");
                if (akterb) {
                    // Tomorrow's fajr, then today's maghrib and isha.
                    Alarm_waleed.startAlertfajr(getActivity(), getActivity().getString(R.string.fajr), 1, Alarm_waleed.id_fajr, prayerTimesUtils.getFajrTimestampOfNextDay(), su_fajr_su);

                    Alarm_waleed.startAlertmaghrib(getActivity(), getActivity().getString(R.string.maghrib), 5, Alarm_waleed.id_maghrib, prayerTimesUtils.getMaghribTimestamp(), su_maghribr_su);
                    Alarm_waleed.startAlertishaa(getActivity(), getActivity().getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, prayerTimesUtils.getIshaTimestamp(), su_isha2_su);
                    SharedPreferencesUtils.put_save_time_long_fajer(getActivity(), prayerTimesUtils.getFajrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_su(getActivity(), prayerTimesUtils.getSunriseTimestamp());
                    SharedPreferencesUtils.put_save_time_long_dah(getActivity(), prayerTimesUtils.getDhuhrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_asr(getActivity(), prayerTimesUtils.getAsrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_mag(getActivity(), prayerTimesUtils.getMaghribTimestamp());
                    SharedPreferencesUtils.put_save_time_long_ish(getActivity(), prayerTimesUtils.getIshaTimestamp());
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_maghrib", false);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_isha", true);
                }
            } else if (prayerTimesUtils.getIshaTimestamp() > systemCurrentTime) {

                nextPrayerTimestamp = prayerTimesUtils.getIshaTimestamp();

                setArcSlices(
                        true,
                        false,
                        systemCurrentTime, nextPrayerTimestamp, prayerTimesUtils.getMaghribTimestamp(),

                        nextPrayerTimestamp


                );

                boolean akterb = SharedPreferencesUtils.get_chk_time_akterb(getActivity(), "akterb_isha");
                if (akterb) {
                    // Tomorrow's fajr and today's isha only.
                    Alarm_waleed.startAlertfajr(getActivity(), getActivity().getString(R.string.fajr), 1, Alarm_waleed.id_fajr, prayerTimesUtils.getFajrTimestampOfNextDay(), su_fajr_su);

                    Alarm_waleed.startAlertishaa(getActivity(), getActivity().getString(R.string.ishaa), 6, Alarm_waleed.id_ishaa, prayerTimesUtils.getIshaTimestamp(), su_isha2_su);
                    SharedPreferencesUtils.put_save_time_long_fajer(getActivity(), prayerTimesUtils.getFajrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_su(getActivity(), prayerTimesUtils.getSunriseTimestamp());
                    SharedPreferencesUtils.put_save_time_long_dah(getActivity(), prayerTimesUtils.getDhuhrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_asr(getActivity(), prayerTimesUtils.getAsrTimestamp());
                    SharedPreferencesUtils.put_save_time_long_mag(getActivity(), prayerTimesUtils.getMaghribTimestamp());
                    SharedPreferencesUtils.put_save_time_long_ish(getActivity(), prayerTimesUtils.getIshaTimestamp());
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer2", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_fajer", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_duhr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_asr", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_maghrib", true);
                    SharedPreferencesUtils.put_chk_time_akterb(getActivity(), "akterb_isha", false);

                }
            }
        }
    }

    /**
     * Turns the two epoch ranges into Dates through Calendars, stores them in arcSlice in yellow
     * and arcSlice2 in red, and collects both in a new list.
     */
    private void setArcSlices(boolean clock1, boolean clock2, Long cirTime1Start, Long cirTime1End,
                              Long cirTime2Start, Long cirTime2End) {

        Calendar arcStart = Calendar.getInstance();

        arcStart.setTimeInMillis(cirTime1Start);
        Calendar arcEnd = Calendar.getInstance();
        arcEnd.setTimeInMillis(cirTime1End);
        Calendar arc2Start = Calendar.getInstance();
        arc2Start.setTimeInMillis(cirTime2Start);
        Calendar arc2End = Calendar.getInstance();
        arc2End.setTimeInMillis(cirTime2End);


        arcSlice.setColor1(Color.YELLOW);
        arcSlice.setColor2(Color.YELLOW);


        arcSlice.setStartTime(arcStart.getTime());

        arcSlice.setEndTime(arcEnd.getTime());

        arcSlice2.setStartTime(arc2Start.getTime());

        arcSlice2.setEndTime(arc2End.getTime());

        arcSlice2.setColor1(Color.RED);
        arcSlice2.setColor2(Color.RED);

        // A new list replaces arcSliceWalList on every call.
        arcSliceWalList = new ArrayList<>();
        arcSliceWalList.add(arcSlice);
        arcSliceWalList.add(arcSlice2);
    }


    /**
     * For devices with Honeycomb MR2 (API LEVEL 13) or newer, using getSize(Point size) is recommended over `getWidth()` or `getHeight()`.
     * However, the `getSize(Point size)` method is not available on older devices, so you need to use `getWidth()` and `getHeight()`,
     * which are deprecated as of API LEVEL 13.
     */
    @SuppressWarnings("deprecation")
    private int[] getDisplaySizeBeforeHoneyComb(Display display) {
        // Index 0 holds the width and index 1 the height, the order initMembers reads them in.
        int[] result = new int[2];
        result[0] = display.getWidth();
        result[1] = display.getHeight();
        return result;
    }

    /**
     * True whenever getActiveNetworkInfo returns an object.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Shares a plain-text store page address built from the package name through a system chooser,
     * so the user picks the receiving app.
     */
    public void share_app(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=" + getMainActivity().getPackageName();
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share via"));

    }

    public void rate_app(View v) {
        Context mContext = getMainActivity();
        showRateDialog(mContext);
    }

    /**
     * Shows a two-button dialog; the negative button has no listener and only closes it.
     */
    public void showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(
                        getResources().getString(R.string.rate1))
                .setMessage(
                        getResources().getString(R.string.rate_text))
                .setPositiveButton(
                        getResources().getString(R.string.rate2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (context != null) {
                                    String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                                    try {
                                        // If the store app package resolves, the market scheme is
                                        // used so that app opens; otherwise NameNotFoundException
                                        // keeps the web address.
                                        context.getPackageManager().getPackageInfo("com.android.vending", 0);
                                        url = "market://details?id=" + context.getPackageName();
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                        //android vending is not installed/enabled
                                    }
                                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                    // The context has to be able to start activities; rate_app
                                    // passes the main activity.
                                    context.startActivity(intent);
                                }
                            }
                        }
                )
                .setNegativeButton(
                        getResources().getString(R.string.rate_cancel),
                        null
                );
        builder.show();
    }

    public void ch_img(ImageView imgs, int imgsour) {
        imgs.setImageResource(imgsour);
    }

    /**
     * Applies a drawable resource as the row background, using setBackground from API 16 and the
     * deprecated setter below that.
     */
    public void setdrawabley(Context context, RelativeLayout view, int res) {
        view.setBackgroundDrawable(ContextCompat.getDrawable(context, res));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, res));
        } else {
            view.setBackground(ContextCompat.getDrawable(context, res));
        }

    }

    private void time2() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Wraps the text in an HTML font element with the given colour, for Html.fromHtml to turn into
     * a coloured span.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Splits the gap between two dates into hours, minutes and seconds, pads each to two digits
     * and writes them to textView, colouring and blinking it in the final minutes.
     */
    public void printDifference(Context context, boolean showseconds, boolean animation, Date
            startDate, Date endDate, TextViewOutline textView, String color1, String color2) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        // A gap of 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        int seconds = (int) (different / secondsInMilli) % 60;
        int minutes = (int) (different / minutesInMilli % 60);
        // Hours are taken modulo 24, so a gap of 25 hours shows as 01.
        int hours = (int) (different / hoursInMilli % 24);


        hourText = String.valueOf(hours);
        minuteText = String.valueOf(minutes);
        String stringSec = String.valueOf(seconds);
        // Padding adds one leading zero, so 7 becomes 07.
        if (seconds < 10) {
            stringSec = "0" + stringSec;
        }
        if (minutes < 10) {
            minuteText = "0" + minuteText;

        }
        if (hours < 10) {
            hourText = "0" + hourText;

        }
        if (showseconds) {
            String separator;
            // highlight the last minutes before the prayer in red and let the countdown blink
            if (hours == 0 && minutes < 6) {
                // The window holds below six minutes: 00:05:59 turns red while 00:06:00 does not.
                hourText = getColoredSpanned(hourText, "#FF2003");
                minuteText = getColoredSpanned(minuteText, "#FF2003");
                stringSec = getColoredSpanned(stringSec, "#FF2003");
                separator = getColoredSpanned(":", "#FFFFFF");
                // anim_start2 lets the blink start once per window; it is cleared here and set
                // again only after the gap leaves the window.
                if (anim_start2 && animation) {
                    anim_start2 = false;
                    textView.clearAnimation();
                    animBlink = AnimationUtils.loadAnimation(context, R.anim.blink);
                    textView.startAnimation(animBlink);
                }
            } else {
                // Outside the window the flag is re-armed and any running blink is stopped.
                anim_start2 = true;
                textView.clearAnimation();
                separator = getColoredSpanned(":", color2);
            }

            // Html.fromHtml turns the font elements into coloured spans.
            textView.setText(Html.fromHtml(hourText + separator + minuteText + separator + stringSec));
        } else {
            // Without showseconds the text is plain, though the seconds are still appended.
            textView.setText(hourText + ":" + minuteText + ":" + stringSec);
        }
    }

    /**
     * True while the countdown is outside the last-minutes window; printDifference clears it when
     * the blink starts so the animation starts once per window.
     */
    private boolean anim_start2 = true;


    /**
     * Returns the salat location-details string for the AbstractFragment hook.
     */
    @Override
    public int getLocationDetailsTextResId() {
        return R.string.location_details_salat;
    }

}
