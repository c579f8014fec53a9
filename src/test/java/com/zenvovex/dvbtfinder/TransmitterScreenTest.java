/*
 * Robolectric tests of the transmitter screen and of ElevationHelper. They check the three-page
 * pager and its indicator, the warning dialog when no orientation sensors exist, and the close
 * button. They check the compass needle's rotation and colours under fed accelerometer and
 * magnetometer events, the mux list and terrain chart on the details page, and the ad banner
 * against StoreManager's full-version flag. Chart data and ElevationHelper callbacks arrive on
 * another thread, so tests poll them through await. The last test changes the elevation.baseUrl
 * property and clears ElevationHelper's singleton by reflection to make the request fail.
 */
package com.zenvovex.dvbtfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.zenvovex.dvbtfinder.activities.TransmitterActivity;
import com.zenvovex.dvbtfinder.classes.GeoUtils;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.classes.StoreManager;
import com.zenvovex.dvbtfinder.elevation.ElevationHelper;
import com.zenvovex.dvbtfinder.fragments.TransmitterDetailsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransmitterScreenTest extends AppTest {


    /** Waits for what read gives, which the elevation stand-in's answer sets on another thread. */
    private static Object await(Callable<Object> read) throws Exception {
        // Reads once before any sleep, then polls every 25 ms up to 200 times, about five seconds.
        // On timeout it returns null, and the caller's next assertion fails instead of hanging.
        Object value = read.call();
        for (int i = 0; i < 200 && value == null; i++) {
            Thread.sleep(25);
            value = read.call();
        }
        return value;
    }

    @Test
    public void showsThreePagesWarnsWithoutSensorsAndCloses() {
        startApp(WARSAW_LAT, WARSAW_LNG);
        TransmitterActivity activity = open(0);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
        // This test registers no accelerometer or magnetometer with the shadow sensor manager, and
        // the screen shows a dialog on opening. In theNeedleTurnsWithTheHeading both sensors are
        // added and no dialog appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Native graphics mode makes the screenshot hold real drawn pixels, which the red and grey
     * colour checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNeedleTurnsWithTheHeading() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are registered before the app starts and the screen opens, so the screen
        // finds them and shows no warning dialog, as asserted below.
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);
        // Due west of PKiN (52°13'54"N 21°00'21"E), so the transmitter lies due east.
        startApp(52 + (13 + 54 / 60.0) / 60, 20.9);
        // Clears any dialog shown during startup, so a null latest dialog proves this screen
        // opened none.
        ShadowDialog.reset();
        TransmitterActivity activity = open(0);
        assertNull(ShadowDialog.getLatestDialog());
        View compass = activity.findViewById(R.id.compassView);
        // The title is looked up inside the compass's own parent, so it belongs to the same page
        // as the needle.
        TextView title = (TextView) ((View) compass.getParent()).findViewById(R.id.titleTextView);
        assertEquals("Warszawa/PKiN", title.getText().toString());

        Location transmitter = new Location("gps");
        transmitter.setLatitude(52 + (13 + 54 / 60.0) / 60);
        transmitter.setLongitude(21 + 21 / 3600.0);
        // Start and transmitter share a latitude, and the transmitter's longitude is 21 + 21/3600
        // ≈ 21.0058 against 20.9, so the bearing is 90 within a degree.
        assertEquals(90, GeoUtils.getBearing(InternalLocationManager.getInstance().getLocation(), transmitter), 1);

        // Lying flat, top edge to the north (heading 0): the needle points right, at the east.
        float[][] north = {{0, 0, 9.81f}, {0, 30, -40}};
        // Top edge to the east (heading 90): the transmitter is straight ahead.
        float[][] east = {{0, 0, 9.81f}, {-30, 0, -40}};
        // Top edge to the south, the reading swinging between 179 and -179: the needle points left.
        float[][] south = {{0, 0, 9.81f}, {-0.5f, -30, -40}, {0.5f, -30, -40}};
        // The expected needle angle is bearing minus heading: 90−0 = 90, 90−90 = 0, 90−180 = −90.
        float[] needle = {90, 0, -90};
        float[][][] readings = {north, east, south};
        for (int k = 0; k < readings.length; k++) {
            float[][] reading = readings[k];
            // Each heading gets 80 pairs of events, and the rotation is checked only after the
            // last pair. With one magnetometer row, i % 1 is always 0. For south, i % 2 alternates
            // between the 179 and −179 readings.
            for (int i = 0; i < 80; i++) {
                shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(reading[0]).build());
                shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(magnetometer).setValues(reading[1 + i % (reading.length - 1)]).build());
            }
            // IEEEremainder folds the difference into −180..180, so angles such as 270 and −90
            // count as equal; the tolerance is one degree.
            assertEquals(0, Math.IEEEremainder(compass.getRotation() - needle[k], 360), 1);
            // This compares array references, so the pixel check runs only for the north heading.
            if (reading == north) {
                // On screen the needle's red tip lies right of its centre, its grey tail left.
                Bitmap screen = screenshot(activity);
                int[] at = new int[2];
                ((View) compass.getParent()).getLocationInWindow(at);
                // The compass's centre in window coordinates is its parent's window position plus
                // the compass's own centre within that parent.
                int x = at[0] + (compass.getLeft() + compass.getRight()) / 2;
                int y = at[1] + (compass.getTop() + compass.getBottom()) / 2;
                // Samples a quarter of the compass width right and left of the centre, where the
                // tip and the tail lie at heading 0.
                assertEquals(Color.RED, screen.getPixel(x + compass.getWidth() / 4, y));
                assertEquals(Color.GRAY, screen.getPixel(x - compass.getWidth() / 4, y));
            }
        }
    }

    @Test
    public void detailsListTheMuxesAndChartTheTerrainProfile() throws Exception {
        startApp(WARSAW_LAT, WARSAW_LNG);
        TransmitterActivity activity = open(1);
        TransmitterDetailsFragment details = page(activity, TransmitterDetailsFragment.class);
        RecyclerView muxes = list(details.getView());
        // The mux titles are read in list order, so this also checks the order MUX1, MUX2, MUX3,
        // MUX8.
        assertEquals(Arrays.asList("MUX1", "MUX2", "MUX3", "MUX8"), column(muxes, R.id.titleTextView));
        assertEquals("8 channels", column(muxes, R.id.detailsTextView).get(0));
        assertEquals("Frequency: 538Mhz", column(muxes, R.id.leftSubtitle1).get(0));
        assertEquals("Channel: 29", column(muxes, R.id.leftSubtitle2).get(0));
        assertEquals("Polarization: H", column(muxes, R.id.rightSubtitle).get(0));
        // The row for MUX3 holds its own list; its first title is the first channel.
        assertEquals("TVP1", column(list(row(muxes, "MUX3")), R.id.titleTextView).get(0));

        final View chart = details.getView().findViewById(R.id.chart);
        // The chart's data is filled in after the elevation answer arrives on another thread, so
        // its private mData field is polled by reflection until it is set.
        LineData data = (LineData) await(() -> get(chart, "mData"));
        Object[] sets = (Object[]) get(data, "mDataSets");
        List<?> profile = (List<?>) get(sets[0], "mValues");
        List<?> sightLine = (List<?>) get(sets[1], "mValues");
        // There are 512 profile points, the same sample count ElevationHelper returns in the last
        // test. The sight line has just its two ends.
        assertEquals(512, profile.size());
        assertEquals(2, sightLine.size());
        assertEquals(0f, (Float) get(profile.get(0), "mX"), 1);
        // The x values run from 0 at the first sample to about 15100 (±100) at the last. The sight
        // line's second point takes the last profile point's height.
        assertEquals(15100f, (Float) get(profile.get(511), "mX"), 100);
        assertEquals(get(profile.get(511), "mY"), get(sightLine.get(1), "mY"));
        // The chart is redrawn once the profile arrives.
        idle();
        // The invalidation is checked only after idle() has run.
        assertTrue(shadowOf(chart).wasInvalidated());
    }

    @Test
    public void theBannerShowsForTheFreeVersionOnly() {
        startApp(WARSAW_LAT, WARSAW_LNG);
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.adView).getVisibility());
        StoreManager.getInstance().setFullVersion(true);
        // A newly opened screen reads the flag; the first screen was opened while the flag was
        // still unset.
        assertEquals(View.GONE, open(0).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void elevationHelperReadsTheProfileAndReportsAFailure() throws Exception {
        // No start location is given, since this test calls ElevationHelper directly with its own
        // two points.
        startApp(null, null);
        Location from = new Location("gps");
        from.setLatitude(52.0);
        from.setLongitude(21.0);
        Location to = new Location("gps");
        to.setLatitude(52.5);
        to.setLongitude(20.0);
        final Object[] answer = new Object[2];
        ElevationHelper.ElevationHelperCallback callback = new ElevationHelper.ElevationHelperCallback() {
            @Override
            public void onCompletion(boolean success, List<ElevationHelper.ElevationPart> elevations) {
                // The list is stored before the success flag, so once await sees answer[0] set,
                // answer[1] is already filled.
                answer[1] = elevations;
                answer[0] = success;
            }
        };
        ElevationHelper.getInstance().getElevations(from, to, callback);
        // The result of await is not used; on timeout answer[0] stays null and the next assertion
        // fails.
        await(() -> answer[0]);
        assertEquals(true, answer[0]);
        List<?> parts = (List<?>) answer[1];
        assertEquals(512, parts.size());
        ElevationHelper.ElevationPart last = (ElevationHelper.ElevationPart) parts.get(511);
        // The last of 512 samples has t = 511/511 = 1, so it lies exactly at the "to" point 52.5,
        // 20.0.
        assertEquals(52.5, last.location.getLatitude(), 1e-6);
        assertEquals(20.0, last.location.getLongitude(), 1e-6);
        assertFalse(Double.isNaN(last.elevation));

        // The service is down: nothing listens on port 1.
        set(ElevationHelper.class, null, "instance", null);
        System.setProperty("elevation.baseUrl", "http://127.0.0.1:1/maps/api/");
        // Resetting the flag makes await wait for this second callback instead of returning the
        // first result at once.
        answer[0] = null;
        ElevationHelper.getInstance().getElevations(from, to, callback);
        await(() -> answer[0]);
        assertEquals(false, answer[0]);
        // On failure the callback gets false and a null list.
        assertNull(answer[1]);
    }
}
