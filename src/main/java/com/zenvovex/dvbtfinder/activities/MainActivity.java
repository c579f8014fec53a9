/*
 * The start of the app: imports the stored country's transmitters (Poland on the first run),
 * starts location updates once the location permission is granted, and shows the four tabs. It
 * also runs the interstitial ad before opening a transmitter and talks to the billing client for
 * the PRO version.
 */
package com.zenvovex.dvbtfinder.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.classes.DataImporter;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.classes.NavigationController;
import com.zenvovex.dvbtfinder.classes.StoreManager;
import com.zenvovex.dvbtfinder.fragments.MapFragment;
import com.zenvovex.dvbtfinder.fragments.MuxesFragment;
import com.zenvovex.dvbtfinder.fragments.TransmittersFragment;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsFragment;

/**
 * The activity handles both bottom-tab selection and the billing callbacks, so every purchase
 * event ends in checkPurchase.
 */
public class MainActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        BillingProcessor.IBillingHandler {

    private NavigationController mNavigationController;
    private InterstitialAd mInterstitialAd;
    /**
     * This holds the action waiting for the interstitial to close. It is set only by
     * showIntersitialAdd and cleared in onAdClosed.
     */
    private Runnable mAfterAdAction;
    private BillingProcessor mBillingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getCurrentCountry gives null when no country is stored yet, so the first run imports
        // Poland.
        String country = DataImporter.getInstance().getCurrentCountry();
        DataImporter.getInstance().startImport(country != null ? country : "poland");

        // A new controller is made on each creation so it always wraps the current fragment
        // manager.
        mNavigationController = new NavigationController(getSupportFragmentManager(), R.id.container);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        // Only on first creation; after a recreation the fragment manager restores the fragment
        // already shown.
        if (savedInstanceState == null) {
            showTab(new TransmittersFragment());
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested at once so one is ready for the following transmitter.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The action is taken and cleared before it runs, so a later close cannot run it a
                // second time.
                Runnable action = mAfterAdAction;
                mAfterAdAction = null;
                action.run();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The processor reports back through onBillingInitialized and the other IBillingHandler
        // methods below.
        mBillingProcessor = new BillingProcessor(this, StoreManager.getInstance().getPublicKey(), this);

        // The answer to this request comes to onRequestPermissionsResult; request code 0 is not
        // checked there.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    /**
     * Location updates run while the window is shown. startUpdating returns at once while the
     * permission is missing; the answer to the request starts it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InternalLocationManager.getInstance().startUpdating();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InternalLocationManager.getInstance().stopUpdating();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are not looked at; startUpdating is simply tried
        // again.
        InternalLocationManager.getInstance().startUpdating();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Any other item id, including the Transmitters tab, falls to the last branch. Returning
        // true marks the tapped item as selected.
        if (id == R.id.navigation_map) {
            showTab(new MapFragment());
        } else if (id == R.id.navigation_muxes) {
            showTab(new MuxesFragment());
        } else if (id == R.id.navigation_settings) {
            showTab(new SettingsFragment());
        } else {
            showTab(new TransmittersFragment());
        }
        return true;
    }

    /**
     * A tab starts its own stack: the screens pushed in the tab before are dropped.
     */
    private void showTab(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, right away,
        // before the new tab is placed.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The tab root is not added to the back stack, so Back from a tab root leaves the activity
        // instead of showing an empty container.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    public NavigationController getNavigationController() {
        return mNavigationController;
    }

    /**
     * The free version shows the interstitial first and runs the action when it closes; the full
     * version, or no ad loaded, runs it at once.
     */
    public void showIntersitialAdd(Runnable action) {
        if (StoreManager.getInstance().isFullVersion() || !mInterstitialAd.isLoaded()) {
            action.run();
        } else {
            mAfterAdAction = action;
            mInterstitialAd.show();
        }
    }

    public void buyPROVersion() {
        // purchase returns false when the purchase flow cannot start, and the user sees the same
        // message as for a failed purchase.
        if (!mBillingProcessor.purchase(this, StoreManager.PRO_VERSION_SKU)) {
            Toast.makeText(this, R.string.pro_not_purchased, Toast.LENGTH_LONG).show();
        }
    }

    public void restore() {
        // checkPurchase runs right after the reload request and reads whatever isPurchased reports
        // at that moment.
        mBillingProcessor.loadOwnedPurchasesFromGoogle();
        checkPurchase();
        if (!StoreManager.getInstance().isFullVersion()) {
            Toast.makeText(this, R.string.pro_not_purchased, Toast.LENGTH_LONG).show();
        }
    }

    private void checkPurchase() {
        // This only ever sets the full version to true; nothing in this class turns it back off.
        if (mBillingProcessor.isPurchased(StoreManager.PRO_VERSION_SKU)) {
            StoreManager.getInstance().setFullVersion(true);
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, TransactionDetails details) {
        checkPurchase();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        checkPurchase();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error, whatever errorCode is, shows the same message.
        Toast.makeText(this, R.string.pro_not_purchased, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
        checkPurchase();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the purchase flow; other
        // results go to the default handling.
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The billing connection is released before the activity finishes its own teardown.
        mBillingProcessor.release();
        super.onDestroy();
    }
}
