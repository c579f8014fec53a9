/*
 * Drives the transmitters and muxes tabs from a Warsaw fix: the list sorted nearest first with
 * distances, search by name, the mux filter dialog with its menu title and clear item, the
 * messages shown with no location and with nothing in range, and the muxes tab's counts, channel
 * search and jump to a mux's transmitters. The helpers read views from the fragment now in the
 * container.
 */
package com.zenvovex.dvbtfinder;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.classes.DataHelper;
import com.zenvovex.dvbtfinder.fragments.FilterMuxesFragment;
import com.zenvovex.dvbtfinder.fragments.MuxesFragment;
import com.zenvovex.dvbtfinder.fragments.TransmittersFragment;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsMapFragment;
import com.zenvovex.dvbtfinder.viewHolders.SelectedViewHolder;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ListsTest extends AppTest {

    /**
     * The transmitters within the default 100 km of Warsaw, in the order the list shows them.
     */
    private static final List<String> NEAR_WARSAW =
            Arrays.asList("Warszawa/PKiN", "Warszawa/Raszyn", "Płock/Rachocin");

    private static RecyclerView transmittersList(MainActivity activity) {
        return list(shown(activity).getView());
    }

    private static TextView infoText(MainActivity activity) {
        return (TextView) shown(activity).getView().findViewById(R.id.infoTextView);
    }

    private static Menu menu(MainActivity activity) {
        // A fresh menu goes through the fragment's create and prepare callbacks on each call, so
        // its titles and visibility match the filter at that moment.
        Menu menu = new MenuBuilder(activity);
        shown(activity).onCreateOptionsMenu(menu, activity.getMenuInflater());
        shown(activity).onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void listsNearbyTransmittersNearestFirstAndSearchesByName() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        RecyclerView list = transmittersList(activity);
        assertEquals(NEAR_WARSAW, column(list, R.id.titleTextView));
        assertEquals("MUX1, MUX2, MUX3, MUX4, MUX8", column(list, R.id.subtitleTextView).get(0));
        // All three distances are under 100 km, so every nearby site is listed; the distances also
        // show the nearest-first order.
        assertEquals(Arrays.asList("0.5km", "15.1km", "97.9km"), column(list, R.id.distanceTextView));
        assertEquals(View.GONE, infoText(activity).getVisibility());

        SearchView search = (SearchView) shown(activity).getView().findViewById(R.id.search_view);
        // The search ignores case: "RASZ" matches "Warszawa/Raszyn"; an empty query brings the
        // full list back.
        search.setQuery("RASZ", false);
        assertEquals(Collections.singletonList("Warszawa/Raszyn"), column(list, R.id.titleTextView));
        search.setQuery("", false);
        assertEquals(NEAR_WARSAW, column(list, R.id.titleTextView));
    }

    @Test
    public void filtersByTheMuxesCheckedInTheDialog() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        Menu menu = menu(activity);
        assertEquals("Muxes", menu.findItem(R.id.muxes).getTitle().toString());
        // The muxes item opens FilterMuxesFragment as a child dialog under the tag "tag".
        shown(activity).onOptionsItemSelected(menu.findItem(R.id.muxes));
        idle();
        FilterMuxesFragment dialog = (FilterMuxesFragment)
                shown(activity).getChildFragmentManager().findFragmentByTag("tag");
        RecyclerView muxes = list(dialog.getView());
        // The dialog lists MUX8 before MUX4, unlike the sorted subtitle, which is the order of
        // PKiN's muxes in the import.
        assertEquals(Arrays.asList("MUX1", "MUX2", "MUX3", "MUX8", "MUX4"), column(muxes, R.id.titleTextView));

        // A transmitter must carry every checked mux, and only PKiN has MUX4 (the muxes tab shows
        // "1 transmitter"), so after dismiss only PKiN is left.
        for (String name : new String[]{"MUX8", "MUX4"}) {
            ((SelectedViewHolder) muxes.getChildViewHolder(row(muxes, name))).checkBox.performClick();
        }
        dialog.dismiss();
        idle();
        assertEquals(Collections.singletonList("Warszawa/PKiN"),
                column(transmittersList(activity), R.id.titleTextView));
        menu = menu(activity);
        // The title counts the checked muxes, and the clear item shows only while a filter is set.
        assertEquals("2 muxes", menu.findItem(R.id.muxes).getTitle().toString());
        assertTrue(menu.findItem(R.id.clear).isVisible());

        shown(activity).onOptionsItemSelected(menu.findItem(R.id.clear));
        assertEquals(NEAR_WARSAW, column(transmittersList(activity), R.id.titleTextView));
    }

    @Test
    public void withoutALocationTheInfoTextOpensThePositionScreen() {
        // With no fix the list stays empty, the info text shows, and tapping it pushes
        // SettingsMapFragment.
        MainActivity activity = startApp(null, null);
        assertEquals(0, column(transmittersList(activity), R.id.titleTextView).size());
        TextView info = infoText(activity);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Your location is not known yet.\nTap here to set your position on the map.",
                info.getText().toString());
        info.performClick();
        idle();
        assertTrue(shown(activity) instanceof SettingsMapFragment);
    }

    @Test
    public void filterRulesCutByDistanceNeedEveryMuxAndStateTheDistanceInUse() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        TransmittersFragment fragment = (TransmittersFragment) shown(activity);
        // Every selected mux, compared without case, must be on the transmitter.
        fragment.didSelectMuxes(Arrays.asList("mux1", "mux8"));
        assertEquals(NEAR_WARSAW, column(transmittersList(activity), R.id.titleTextView));
        fragment.didSelectMuxes(Arrays.asList("MUX4", "MUX8"));
        assertEquals(NEAR_WARSAW.subList(0, 1), column(transmittersList(activity), R.id.titleTextView));

        // At 15 km, Raszyn at 15.1 km drops out and only PKiN at 0.5 km remains; didSelectMuxes is
        // called again to re-apply the filter.
        DataHelper.setMaxDistance(15);
        fragment.didSelectMuxes(Arrays.asList("MUX1"));
        assertEquals(NEAR_WARSAW.subList(0, 1), column(transmittersList(activity), R.id.titleTextView));

        // At 0.4 km even PKiN at 0.5 km is out; the message gives the limit in whole kilometres,
        // so 0.4 reads "0km".
        DataHelper.setMaxDistance(0.4f);
        fragment.didSelectMuxes(Arrays.asList("MUX1"));
        assertEquals(0, column(transmittersList(activity), R.id.titleTextView).size());
        assertEquals("No transmitters within 0km.\nTap here to set your position on the map.",
                infoText(activity).getText().toString());
    }

    @Test
    public void muxesTabGroupsMuxesSearchesChannelsAndOpensTheirTransmitters() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        tab(activity, R.id.navigation_muxes);
        assertTrue(shown(activity) instanceof MuxesFragment);
        RecyclerView muxes = list(shown(activity).getView());
        // Muxes are sorted by name here; "16 transmitters" equals all 16 imported Polish sites, so
        // these counts ignore the distance limit.
        assertEquals(Arrays.asList("MUX1", "MUX2", "MUX3", "MUX4", "MUX8"), column(muxes, R.id.titleTextView));
        assertEquals(Arrays.asList("16 transmitters", "16 transmitters", "16 transmitters",
                "1 transmitter", "5 transmitters"), column(muxes, R.id.detailsTextView));

        // Each mux row holds its own RecyclerView of channels, found through the row's
        // recyclerView.
        RecyclerView channels = list(row(muxes, "MUX3"));
        assertEquals(Arrays.asList("TVP1", "TVP2", "TVP Info", "TVP Kultura", "TVP Historia",
                "TVP Sport", "TVP Rozrywka"), column(channels, R.id.titleTextView));
        ImageView logo = (ImageView) row(channels, "TVP1").findViewById(R.id.imageView);
        assertNotNull(logo.getDrawable());

        ((SearchView) shown(activity).getView().findViewById(R.id.search_view)).setQuery("tvn7", false);
        assertEquals(Collections.singletonList("MUX2"), column(muxes, R.id.titleTextView));
        ((SearchView) shown(activity).getView().findViewById(R.id.search_view)).setQuery("MUX4", false);
        // Tapping a mux row switches to the transmitters tab filtered to that mux, which leaves
        // only PKiN for MUX4.
        row(muxes, "MUX4").performClick();
        idle();
        assertTrue(shown(activity) instanceof TransmittersFragment);
        assertEquals(Collections.singletonList("Warszawa/PKiN"),
                column(transmittersList(activity), R.id.titleTextView));
    }
}
