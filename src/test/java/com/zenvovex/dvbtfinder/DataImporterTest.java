/*
 * Checks the country import through the default Realm: when a call to startImport rebuilds the
 * data and when it leaves it alone, how degree-minute-second coordinates become signed decimals,
 * and how mux frequencies, channels, polarizations and channel groups are parsed. Each helper
 * queries the default Realm afresh, so it sees whatever the last import wrote.
 */
package com.zenvovex.dvbtfinder;

import com.zenvovex.dvbtfinder.classes.DataImporter;
import com.zenvovex.dvbtfinder.models.Multiplex;
import com.zenvovex.dvbtfinder.models.Transmitter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DataImporterTest extends AppTest {

    private static List<Transmitter> transmitters() {
        // All transmitters now stored, for counting the sites of the imported country.
        return Realm.getDefaultInstance().where(Transmitter.class).findAll();
    }

    private static Transmitter transmitter(int id) {
        // The transmitter with that id, or null when none exists; ids start at 0 with the first
        // site.
        return Realm.getDefaultInstance().where(Transmitter.class).equalTo("id", id).findFirst();
    }

    @Test
    public void importsReimportsOnlyOnAnotherCountryAndKeepsDataOverARestart() {
        DataImporter.getInstance().startImport("poland");
        assertEquals(16, transmitters().size());
        Transmitter pkin = transmitter(0);
        assertEquals("Warszawa/PKiN", pkin.getName());
        assertEquals("Rzeszów/Sucha Góra", transmitter(15).getName());

        // The same country in capitals must not rebuild the data; the test checks this by getting
        // back the identical object for id 0.
        DataImporter.getInstance().startImport("POLAND");
        assertSame(pkin, transmitter(0));

        // A different country replaces the data: Poland's 16 sites give way to Austria's 5.
        DataImporter.getInstance().startImport("austria");
        assertEquals(5, transmitters().size());
        assertEquals("Wien/Kahlenberg", transmitter(0).getName());

        // A new process: the store is read back from its file, and the country is remembered.
        Realm.init(RuntimeEnvironment.getApplication());
        assertEquals(5, transmitters().size());
        Transmitter vienna = transmitter(0);
        assertEquals("Wien/Kahlenberg", vienna.getName());
        DataImporter.getInstance().startImport("Austria");
        assertSame(vienna, transmitter(0));
        // Going back to Poland rebuilds the data, so id 0 is a new object even though it carries
        // the same name as before.
        DataImporter.getInstance().startImport("poland");
        assertNotSame(pkin, transmitter(0));
        assertEquals("Warszawa/PKiN", transmitter(0).getName());
    }

    @Test
    public void parsesCoordinatesInBothHemispheres() {
        DataImporter.getInstance().startImport("poland");
        // 52°13'54"N 21°00'21"E
        assertEquals(52 + (13 + 54 / 60.0) / 60, transmitter(0).getLat(), 1e-9);
        assertEquals(21 + (0 + 21 / 60.0) / 60, transmitter(0).getLng(), 1e-9);

        DataImporter.getInstance().startImport("australia");
        // 33°48'42"S 151°11'00"E
        assertEquals("Sydney/Artarmon", transmitter(0).getName());
        // A southern latitude comes out negative: 48'42" is 48.7 minutes, giving -(33 + 0.811667)
        // = -33.811667.
        assertEquals(-(33 + (48 + 42 / 60.0) / 60), transmitter(0).getLat(), 1e-9);
        // Zero seconds: 151 + 11 / 60 = 151.183333.
        assertEquals(151 + 11 / 60.0, transmitter(0).getLng(), 1e-9);
    }

    @Test
    public void parsesMuxFieldsAndChannelGroups() {
        DataImporter.getInstance().startImport("poland");
        // The header line has no coordinates and is skipped, so ids count from the first site.
        List<Multiplex> muxes = transmitter(0).getMuxes();
        assertEquals(5, muxes.size());

        Multiplex mux1 = muxes.get(0);
        assertEquals("MUX1", mux1.getName());
        assertEquals(40, mux1.getPower());
        // 538 MHz is channel 29 on the 8 MHz UHF raster (306 + 8 × 29 = 538).
        assertEquals(538, mux1.getFrequencyMhz());
        assertEquals(29, mux1.getChannel());
        assertEquals("H", mux1.getPolarization());
        assertEquals(8, mux1.getChannels().size());
        assertEquals("TVP ABC", mux1.getChannels().get(0).getName());

        // A VHF frequency maps to its band's channel.
        Multiplex mux8 = muxes.get(3);
        assertEquals(191, mux8.getFrequencyMhz());
        assertEquals(7, mux8.getChannel());
        assertEquals("V", mux8.getPolarization());

        // A mux given by name alone has no other fields and no channels.
        Multiplex mux4 = muxes.get(4);
        assertEquals("MUX4", mux4.getName());
        assertEquals(0, mux4.getFrequencyMhz());
        assertTrue(mux4.getChannels().isEmpty());

        // An empty channel group gives one channel with an empty name.
        Multiplex plockMux8 = transmitter(2).getMuxes().get(3);
        assertEquals(8, plockMux8.getChannel());
        assertEquals(1, plockMux8.getChannels().size());
        assertEquals("", plockMux8.getChannels().get(0).getName());
    }
}
