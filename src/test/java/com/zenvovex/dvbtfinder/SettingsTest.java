/*
 * Exercises the settings tab. It checks the sectioned rows with their detail texts and the maximum
 * distance seek bar, with its effect on the list and the map. Choosing a country reimports it,
 * Rate us opens a dialog, Privacy policy sends a view intent, Purchase PRO and Restore leave the
 * app free, and the full version drops the purchase section. settings switches to the tab and
 * returns its list; tap clicks a titled row on whatever screen is shown and drains the looper.
 */
package com.zenvovex.dvbtfinder;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.classes.DataHelper;
import com.zenvovex.dvbtfinder.classes.StoreManager;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsMaximumDistanceFragment;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsSelectCountry;
import com.zenvovex.dvbtfinder.viewHolders.SelectedViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {


    private static RecyclerView settings(MainActivity activity) {
        tab(activity, R.id.navigation_settings);
        return list(shown(activity).getView());
    }

    private static void tap(MainActivity activity, String title) {
        row(list(shown(activity).getView()), title).performClick();
        idle();
    }

    @Test
    public void listsTheSettingsInSections() {
        RecyclerView list = settings(startApp(WARSAW_LAT, WARSAW_LNG));
        assertEquals(Arrays.asList("Your position", "Maximum distance", "Country", "Restore",
                "Purchase PRO", "Privacy policy", "Rate us"), column(list, R.id.titleTextView));
        // Details line up with the titles by position; the action rows have empty details.
        assertEquals(Arrays.asList("Auto", "100km", "POLAND", "", "", "", ""), column(list, R.id.detailsTextView));
        // Four sections, each after an empty header row that keeps its height.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void theMaximumDistanceNarrowsTheListsAndTheMap() throws Exception {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        settings(activity);
        tap(activity, "Maximum distance");
        SettingsMaximumDistanceFragment screen = (SettingsMaximumDistanceFragment) shown(activity);
        ((SeekBar) screen.getView().findViewById(R.id.seekBar)).setProgress(20);
        assertEquals(20f, DataHelper.getMaxDistance(), 0);
        activity.onBackPressed();
        idle();
        assertEquals("20km", column(list(shown(activity).getView()), R.id.detailsTextView).get(1));

        tab(activity, R.id.navigation_transmitters);
        // At 20 km, Płock at 97.9 km drops out, so the list keeps two sites and the map draws two
        // markers.
        assertEquals(Arrays.asList("Warszawa/PKiN", "Warszawa/Raszyn"),
                column(list(shown(activity).getView()), R.id.titleTextView));
        tab(activity, R.id.navigation_map);
        assertEquals(2, ((java.util.List<?>) get(MapsTest.map(shown(activity)), "mMarkers")).size());
    }

    @Test
    public void choosingACountryReimportsIt() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        settings(activity);
        tap(activity, "Country");
        RecyclerView countries = list(((SettingsSelectCountry) shown(activity)).getView());
        // The country screen has 22 rows, and only the current country's box is checked.
        assertEquals(22, countries.getAdapter().getItemCount());
        assertTrue(((SelectedViewHolder) countries.getChildViewHolder(row(countries, "POLAND"))).checkBox.isChecked());
        assertFalse(((SelectedViewHolder) countries.getChildViewHolder(row(countries, "AUSTRIA"))).checkBox.isChecked());
        // Tapping a country imports it and returns to settings, where the Country row (index 2)
        // shows AUSTRIA.
        tap(activity, "AUSTRIA");
        assertEquals("AUSTRIA", column(list(shown(activity).getView()), R.id.detailsTextView).get(2));

        // A fix in Vienna leaves only Wien/Kahlenberg within 100 km of Austria's five sites.
        sendFix(48.2082, 16.3738);
        tab(activity, R.id.navigation_transmitters);
        assertEquals(Collections.singletonList("Wien/Kahlenberg"),
                column(list(shown(activity).getView()), R.id.titleTextView));
    }

    @Test
    public void rateUsShowsTheRateDialogAndPrivacyOpensThePolicy() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        settings(activity);
        tap(activity, "Rate us");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        tap(activity, "Privacy policy");
        // Privacy policy is opened as an ACTION_VIEW intent for its page, recorded on the
        // activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://app-site.example/privacy_policy.html", intent.getDataString());
    }

    @Test
    public void purchaseAndRestoreAnswerUnpaidAndTheAppStaysFree() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        settings(activity);
        tap(activity, "Purchase PRO");
        assertEquals("No PRO purchase: the app stays free.", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record lets the next assertion pass only if Restore shows its own
        // toast.
        ShadowToast.reset();
        tap(activity, "Restore");
        assertEquals("No PRO purchase: the app stays free.", ShadowToast.getTextOfLatestToast());
        assertFalse(StoreManager.getInstance().isFullVersion());
    }

    @Test
    public void theFullVersionHasNoPurchaseSection() {
        MainActivity activity = startApp(WARSAW_LAT, WARSAW_LNG);
        // The flag is set after launch; settings() then rebuilds the tab, whose list drops Restore
        // and Purchase PRO.
        StoreManager.getInstance().setFullVersion(true);
        assertEquals(Arrays.asList("Your position", "Maximum distance", "Country", "Privacy policy", "Rate us"),
                column(settings(activity), R.id.titleTextView));
    }
}
