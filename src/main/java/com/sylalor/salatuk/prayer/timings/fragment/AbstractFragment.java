package com.sylalor.salatuk.prayer.timings.fragment;

import androidx.fragment.app.Fragment;

import com.sylalor.salatuk.prayer.timings.MainActivity;
import com.sylalor.salatuk.prayer.timings.models.MuslimLocation;

/**
 * A screen shown in MainActivity. A screen that needs the device location says so through
 * getGeolocationTypeNeeded and receives it in onLocationChanged.
 */
public abstract class AbstractFragment extends Fragment {

    public enum GEOLOCATION_TYPE {
        NONE, ONCE
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public GEOLOCATION_TYPE getGeolocationTypeNeeded() {
        return GEOLOCATION_TYPE.NONE;
    }

    /**
     * Called with the device location when getGeolocationTypeNeeded asks for it.
     */
    public void onLocationChanged(MuslimLocation newMuslimLocation) {
    }

    /**
     * Text shown while the location is awaited, or 0 for none.
     */
    public int getLocationDetailsTextResId() {
        return 0;
    }
}
