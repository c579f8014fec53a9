/*
 * Shows one transmitter across three swipeable pages: compass, details and map helper. The
 * transmitter is looked up in Realm by the integer id passed in the launching intent. onCreate
 * first loads the transmitter, then builds the fragments that receive it, then wires the pager,
 * its circle indicator, the close button and a banner ad. Each onResume warns when the device
 * lacks an accelerometer or magnetometer, and hides the ad once StoreManager reports the full
 * version. The Realm instance is opened when the activity object is constructed and closed in
 * onDestroy, so the loaded transmitter is usable only while the activity lives. Location and
 * compass updates run while it is shown.
 */
package com.zenvovex.dvbtfinder.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.classes.StoreManager;
import com.zenvovex.dvbtfinder.fragments.CompassFragment;
import com.zenvovex.dvbtfinder.fragments.TransmitterDetailsFragment;
import com.zenvovex.dvbtfinder.fragments.TransmitterMapHelperFragment;
import com.zenvovex.dvbtfinder.models.Transmitter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class TransmitterActivity extends AppCompatActivity {

    private Transmitter mTransmitter;
    /**
     * Obtained when the activity object is constructed, so Realm must already be initialised
     * before this activity is created; DataImporter's constructor calls Realm.init.
     */
    private Realm mRealm = Realm.getDefaultInstance();
    private List<Fragment> mFragments;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmitter);
        // Must run before createFragments, which hands mTransmitter to each page; if no
        // transmitter is found, the pages receive null.
        fetchTransmitter();

        createFragments();

        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        // The adapter serves the prebuilt fragments from mFragments rather than creating new ones
        // per position.
        viewPager.setAdapter(new TransmitterPagerAdapter(getSupportFragmentManager()));
        CircleIndicator indicator = (CircleIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        ImageButton closeButton = (ImageButton)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAction();
            }
        });

        // Assigned here because onResume, which always follows onCreate, calls updateAdsContainer
        // on this view.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void createFragments() {
        mFragments = new ArrayList<Fragment>();
        CompassFragment compassFragment = new CompassFragment();
        compassFragment.setTransmitter(mTransmitter);
        TransmitterDetailsFragment detailsFragment = new TransmitterDetailsFragment();
        detailsFragment.setTransmitter(mTransmitter);
        TransmitterMapHelperFragment mapHelperFragment = new TransmitterMapHelperFragment();
        mapHelperFragment.setTransmitter(mTransmitter);
        mFragments.add(compassFragment);
        mFragments.add(detailsFragment);
        mFragments.add(mapHelperFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InternalLocationManager.getInstance().startUpdating();
        checkSensors();
        updateAdsContainer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InternalLocationManager.getInstance().stopUpdating();
    }

    private void updateAdsContainer() {
        boolean fullVersion = StoreManager.getInstance().isFullVersion();
        // The full version hides the banner and pauses it; otherwise the banner stays visible.
        mAdView.setVisibility(fullVersion ? View.GONE : View.VISIBLE);
        if (fullVersion) {
            mAdView.pause();
        }
    }

    /**
     * Compass headings need both sensors. If either default sensor is missing, an informational
     * dialog appears, and it appears on every resume because this runs from onResume.
     */
    private void checkSensors() {
        boolean sufficient;
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sufficient = accelerometer != null && magnetometer != null;
        if (!sufficient) {
            new AlertDialog.Builder(this).setTitle(R.string.info).setMessage(R.string.message_no_sensors)
                    .setNeutralButton(R.string.ok, null).show();
        }
    }

    private void closeAction() {
        finish();
    }

    private void fetchTransmitter() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 is the default when the extra is absent, and only non-negative ids are looked up;
            // this matches the ids DataImporter assigns from 0 in file order.
            int transmitterId = intent.getIntExtra("transmitterId", -1);
            if (transmitterId >= 0) {
                // findFirst returns null when no transmitter has this id, which leaves
                // mTransmitter null.
                mTransmitter = mRealm.where(Transmitter.class).equalTo("id", transmitterId)
                        .findFirst();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the instance invalidates mTransmitter, which is a managed object of this Realm.
        mRealm.close();
    }

    /**
     * Page order and count follow mFragments: position 0 is the compass, 1 the details and 2 the
     * map helper.
     */
    private class TransmitterPagerAdapter extends FragmentStatePagerAdapter {

        public TransmitterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
