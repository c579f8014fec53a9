/*
 * Covers MainActivity's navigation and location lifecycle. The bottom bar maps each tab id to its
 * fragment, and a pushed screen pops on back. Location updates wait for the permission request to
 * be granted. Pause and resume take away and bring back the GPS and sensor listeners, and tapping
 * a transmitter row starts TransmitterActivity with that transmitter's id.
 */
package com.zenvovex.dvbtfinder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;

import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.activities.TransmitterActivity;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.fragments.BaseFragment;
import com.zenvovex.dvbtfinder.fragments.MapFragment;
import com.zenvovex.dvbtfinder.fragments.MuxesFragment;
import com.zenvovex.dvbtfinder.fragments.TransmittersFragment;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsFragment;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsOpenFromTheBarAndAPushedScreenReturnsOnBack() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        // Tabs and screens are paired by index; the loop ends on the transmitters tab, so the back
        // press below must return there.
        int[] tabs = {R.id.navigation_map, R.id.navigation_muxes, R.id.navigation_settings, R.id.navigation_transmitters};
        Class<?>[] screens = {MapFragment.class, MuxesFragment.class, SettingsFragment.class, TransmittersFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tab(activity, tabs[i]);
            assertEquals(screens[i], shown(activity).getClass());
        }

        ((BaseFragment) shown(activity)).getNavigationController().pushFragment(new SettingsMapFragment());
        idle();
        assertTrue(shown(activity) instanceof SettingsMapFragment);
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof TransmittersFragment);
    }

    @Test
    public void asksForTheLocationAndListensOnceGranted() {
        // Built without granting the permission, so the activity's first request names the fine
        // location permission.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Before the grant a fix has no effect, and the list stays empty.
        sendFix(WARSAW_LAT, WARSAW_LNG);
        assertEquals(0, column(list(shown(activity).getView()), R.id.titleTextView).size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric records the request but does not answer it, so the test grants the
        // permissions and then calls the result callback itself.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        sendFix(WARSAW_LAT, WARSAW_LNG);
        assertEquals("Warszawa/PKiN", column(list(shown(activity).getView()), R.id.titleTextView).get(0));

        // Leaving the app stops the GPS and the compass; coming back starts them again.
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        controller.pause();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        // InternalLocationManager's instance is the sensor listener, so checking it shows the
        // compass was unregistered.
        assertFalse(shadowOf(sensors).hasListener(InternalLocationManager.getInstance()));
        controller.resume();
        // Exactly one GPS listener after resume, so resuming registers once and does not add a
        // second listener.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        assertTrue(shadowOf(sensors).hasListener(InternalLocationManager.getInstance()));
    }

    @Test
    public void aRowTapRunsThroughTheInterstitialToTheTransmitter() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        row(list(shown(activity).getView()), "Warszawa/Raszyn").performClick();
        // The tap's result is checked by the intent recorded on the shadow; Raszyn is the site
        // with id 1 in the import.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransmitterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("transmitterId", -1));
    }
}
