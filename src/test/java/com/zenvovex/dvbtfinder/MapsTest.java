/*
 * Checks the app's three maps. On the map tab it covers the markers, the lines and the panel for a
 * tapped transmitter, plus the info text shown when no location is known. On the settings map a
 * tap fixes the position until cleared, even across a restart. The transmitter screen's map page
 * shows two points joined by a line. map() takes the GoogleMap from getMapAsync, and the
 * assertions read private fields such as mMarkers, mPolylines and the click listeners through
 * AppTest.get, so they rely on those field names on the map classes in the test classpath.
 */
package com.zenvovex.dvbtfinder;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.activities.TransmitterActivity;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.fragments.TransmitterMapHelperFragment;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsMapFragment;
import com.zenvovex.dvbtfinder.models.Transmitter;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsTest extends AppTest {

    /** The GoogleMap that the map stand-in in fragment (or fragment itself) hands out. */
    public static GoogleMap map(Fragment fragment) {
        // Accepts either a SupportMapFragment or a fragment whose child in R.id.mapContainer is
        // one.
        SupportMapFragment mapFragment = fragment instanceof SupportMapFragment ? (SupportMapFragment) fragment
                : (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapContainer);
        // A one-element array lets the anonymous callback hand back the map; the result is null
        // unless getMapAsync calls back before it returns.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) throws Exception {
        return (List<Marker>) get(map, "mMarkers");
    }


    @Test
    public void mapTabDrawsNearbyTransmittersAndOpensTheTappedOne() throws Exception {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        tab(activity, R.id.navigation_map);
        View view = shown(activity).getView();
        GoogleMap map = map(shown(activity));
        List<Marker> markers = markers(map);
        // One marker and one line for each of the three transmitters within 100 km.
        assertEquals(3, markers.size());
        assertEquals(3, ((List<?>) get(map, "mPolylines")).size());
        assertEquals(View.GONE, view.findViewById(R.id.infoTextView).getVisibility());

        // Markers follow the list order, so index 1 is Raszyn; each marker's tag holds its
        // Transmitter.
        Marker raszyn = markers.get(1);
        assertEquals("Warszawa/Raszyn", ((Transmitter) raszyn.getTag()).getName());
        ((GoogleMap.OnMarkerClickListener) get(map, "mOnMarkerClickListener")).onMarkerClick(raszyn);
        View panel = view.findViewById(R.id.transmitter_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Warszawa/Raszyn", ((TextView) panel.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("MUX1, MUX2, MUX3, MUX8", ((TextView) panel.findViewById(R.id.subtitleTextView)).getText().toString());

        // A tap on the panel starts TransmitterActivity with Raszyn's id, 1.
        panel.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransmitterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("transmitterId", -1));
    }

    @Test
    public void mapTabWithoutALocationOpensThePositionScreen() throws Exception {
        MainActivity activity = startApp(null, null);
        tab(activity, R.id.navigation_map);
        assertEquals(0, markers(map(shown(activity))).size());
        TextView info = (TextView) shown(activity).getView().findViewById(R.id.infoTextView);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        idle();
        assertTrue(shown(activity) instanceof SettingsMapFragment);
    }

    @Test
    public void aMapTapFixesThePositionUntilCleared() throws Exception {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        tab(activity, R.id.navigation_settings);
        row(list(shown(activity).getView()), "Your position").performClick();
        idle();
        SettingsMapFragment screen = (SettingsMapFragment) shown(activity);
        GoogleMap map = map(screen);
        ((GoogleMap.OnMapClickListener) get(map, "mOnMapClickListener")).onMapClick(new LatLng(52.1, 20.9));
        assertEquals(1, markers(map).size());
        activity.onBackPressed();
        idle();
        // The first settings row, "Your position", now reads "Fixed" instead of "Auto".
        assertEquals("Fixed", column(list(shown(activity).getView()), R.id.detailsTextView).get(0));
        tab(activity, R.id.navigation_transmitters);
        assertEquals(Arrays.asList("Warszawa/Raszyn", "Warszawa/PKiN", "Płock/Rachocin"),
                column(list(shown(activity).getView()), R.id.titleTextView));

        // After a restart the fixed position is still in use, and its marker shows again.
        set(InternalLocationManager.class, null, "instance", null);
        // Only InternalLocationManager was cleared, and no GPS fix is sent, so Raszyn first in the
        // list shows the fixed position was read back from storage.
        activity = startApp(null, null);
        assertEquals("Warszawa/Raszyn", column(list(shown(activity).getView()), R.id.titleTextView).get(0));
        tab(activity, R.id.navigation_settings);
        row(list(shown(activity).getView()), "Your position").performClick();
        idle();
        screen = (SettingsMapFragment) shown(activity);
        assertEquals(1, markers(map(screen)).size());
        Menu menu = new MenuBuilder(activity);
        screen.onCreateOptionsMenu(menu, activity.getMenuInflater());
        screen.onPrepareOptionsMenu(menu);
        // The clear item shows only while a position is fixed; clearing it removes the marker,
        // sets the fixed location to null and puts "Auto" back.
        assertTrue(menu.findItem(R.id.clear).isVisible());
        screen.onOptionsItemSelected(menu.findItem(R.id.clear));
        assertEquals(0, markers(map(screen)).size());
        assertNull(InternalLocationManager.getInstance().getFixedLocation());
        activity.onBackPressed();
        idle();
        assertEquals("Auto", column(list(shown(activity).getView()), R.id.detailsTextView).get(0));
    }

    @Test
    public void theTransmitterMapPageShowsBothPointsAndTheLine() throws Exception {
        startApp(WARSAW_LAT, WARSAW_LNG);
        // Opens Płock/Rachocin, the site with id 2.
        TransmitterActivity activity = open(2);
        // To the map page, back to the compass (the pager drops the map page) and to the map again.
        for (int item : new int[]{2, 0, 2}) {
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(item);
            idle();
        }
        GoogleMap map = map(page(activity, TransmitterMapHelperFragment.class));
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        assertEquals(1, ((List<?>) get(map, "mPolylines")).size());
        // Marker 1 sits at the user's location and marker 0 at the transmitter: 52°38'48" is 52 +
        // 38.8 / 60 = 52.646667.
        Location here = InternalLocationManager.getInstance().getLocation();
        LatLng second = (LatLng) get(get(markers.get(1), "mOptions"), "mPosition");
        assertEquals(here.getLatitude(), second.latitude, 1e-9);
        LatLng first = (LatLng) get(get(markers.get(0), "mOptions"), "mPosition");
        assertEquals(52 + (38 + 48 / 60.0) / 60, first.latitude, 1e-9);
    }
}
