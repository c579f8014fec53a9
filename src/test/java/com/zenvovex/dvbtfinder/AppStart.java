package com.zenvovex.dvbtfinder;

import android.graphics.Bitmap;
import android.support.design.widget.BottomNavigationView;

import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.classes.DataImporter;
import com.zenvovex.dvbtfinder.fragments.TransmittersFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: opens the app as a user does, with the location permission granted and a GPS fix
 * at -Dlat, -Dlng (default: central Warsaw), and saves what the screen shows to
 * target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        double lat = Double.parseDouble(System.getProperty("lat", String.valueOf(WARSAW_LAT)));
        double lng = Double.parseDouble(System.getProperty("lng", String.valueOf(WARSAW_LNG)));
        MainActivity activity = startApp(lat, lng);

        assertEquals("poland", DataImporter.getInstance().getCurrentCountry());
        assertTrue(shown(activity) instanceof TransmittersFragment);
        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.navigation);
        assertEquals(4, navigation.getMenu().size());

        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
