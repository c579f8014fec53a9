/*
 * Gives the app's Robolectric tests a shared setup and shared helpers. Before each test,
 * reflection clears the static "instance" field of four singletons and the maximum distance goes
 * back to 100. An elevation server, started on the first test, is published through the
 * "elevation.baseUrl" system property. Tests launch MainActivity with startApp, feed GPS fixes
 * with sendFix and drain the main looper with idle, so posted work has run before they assert. The
 * view helpers force a RecyclerView layout before reading its rows, and set and get reach private
 * fields by reflection.
 */
package com.zenvovex.dvbtfinder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.activities.TransmitterActivity;
import com.zenvovex.dvbtfinder.classes.DataHelper;
import com.zenvovex.dvbtfinder.classes.DataImporter;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.classes.StoreManager;
import com.zenvovex.dvbtfinder.elevation.ElevationHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import elevation.ElevationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each starts from a clean state (the singletons and the static
 * maximum distance are reset, the elevation stand-in answers on this machine) and launches the
 * app as a user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Central Warsaw: PKiN, Raszyn and Płock lie within 100 km. */
    public static final double WARSAW_LAT = 52.2297;
    public static final double WARSAW_LNG = 21.0122;

    private static String sElevationUrl;

    @Before
    public void cleanState() throws Exception {
        // Clearing each singleton's static field keeps state from an earlier test from carrying
        // over; the target is null because the fields are static.
        for (Class<?> singleton : new Class<?>[]{DataImporter.class, InternalLocationManager.class,
                StoreManager.class, ElevationHelper.class}) {
            set(singleton, null, "instance", null);
        }
        // Tests lower this limit (to 15, 20 or 0.4 km), and the value is static, so it must be put
        // back before each test.
        DataHelper.setMaxDistance(100);
        // The URL is kept in a static field, so only the first test starts a server and later
        // tests reuse it.
        if (sElevationUrl == null) {
            sElevationUrl = ElevationServer.start();
        }
        // Set before every test so the app's elevation lookups reach the local server, whatever a
        // previous test left in the property.
        System.setProperty("elevation.baseUrl", sElevationUrl);
    }

    /** Launches MainActivity with the location permission granted, then sends a GPS fix. */
    public static MainActivity startApp(Double lat, Double lng) {
        // Both location permissions are granted before setup(), so the activity can listen for
        // location at once instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() takes the activity through create, start, resume and visible, so its first
        // fragment is in place on return.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (lat != null) {
            // A null lat skips the fix so tests can check the no-location state; a non-null lat
            // with a null lng throws NullPointerException when lng is unboxed.
            sendFix(lat, lng);
        }
        return activity;
    }

    public static void sendFix(double lat, double lng) {
        // GPS updates are asked for at most once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The fix carries the current wall-clock time and elapsed-realtime nanos, so it is dated
        // now by both of the clocks a Location holds.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the fix to the listeners registered for the GPS provider; idle then
        // runs the list and map updates those listeners post.
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    public static void idle() {
        // Runs every task already due on the paused main looper, so fragment transactions and
        // posted UI updates finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tab(MainActivity activity, int id) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(id);
        idle();
    }

    public static TransmitterActivity open(int transmitterId) {
        // The transmitter is passed as the int extra "transmitterId"; idle after setup lets the
        // activity's pages be created before the caller looks for them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransmitterActivity.class)
                .putExtra("transmitterId", transmitterId);
        TransmitterActivity activity = Robolectric.buildActivity(TransmitterActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The page of the transmitter screen that is of the given class. */
    public static <T extends Fragment> T page(TransmitterActivity activity, Class<T> type) {
        // Returns the first attached fragment of that type; if the pager has not created that
        // page, the AssertionError below is thrown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** What the activity's window shows; its pixels need GraphicsMode NATIVE. */
    public static Bitmap screenshot(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Fragment shown(MainActivity activity) {
        // The fragment now in R.id.container, which both the bottom tabs and pushed screens
        // replace.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of view id in each row of the list. */
    public static List<String> column(RecyclerView list, int id) {
        // Measuring and laying out at 1080 by 20000 pixels makes the RecyclerView bind rows up to
        // that height as children, which covers every list these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            // Rows without the view, such as empty section headers, are skipped, so the result can
            // be shorter than the child count.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row of the list whose titleTextView shows title. */
    public static View row(RecyclerView list, String title) {
        // column is called only to force measure and layout, so the rows exist as children before
        // the search; the first matching title wins.
        column(list, R.id.titleTextView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.titleTextView);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    public static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recyclerView);
    }

    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // Only fields declared on type itself are found, not inherited ones; pass a null target
        // for a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static Object get(Object target, String name) throws Exception {
        // The search starts at the runtime class and walks up the superclasses, so private fields
        // of a parent class are also reachable.
        Class<?> type = target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    // Reached once even Object lacks the field; the NoSuchFieldException from that
                    // last lookup is rethrown.
                    throw e;
                }
            }
        }
    }
}
