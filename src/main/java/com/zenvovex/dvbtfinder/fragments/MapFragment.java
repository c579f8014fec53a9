/*
 * Map screen that draws each stored transmitter within the configured maximum distance of the user
 * as a tinted antenna marker joined to the user by a line of the same color, then fits the camera
 * to them. The child SupportMapFragment is added once and reports readiness through onMapReady.
 * reloadData needs the map, so it runs from onMapReady and again on each resume. Tapping a marker
 * fills a transmitter panel, tapping the panel opens the transmitter screen after an interstitial,
 * and the info banner explains an empty map and leads to the location settings screen.
 */
package com.zenvovex.dvbtfinder.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.activities.TransmitterActivity;
import com.zenvovex.dvbtfinder.classes.DataHelper;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsMapFragment;
import com.zenvovex.dvbtfinder.models.Transmitter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Null until onMapReady runs; reloadData does nothing before then.
     */
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private Location mCurrentLocation;
    private TextView mInfoTextView;

    /**
     * Set by the last tapped marker; the panel and the compass action read it.
     */
    private Transmitter mSelectedTransmitter;
    private Realm mRealm;

    private RelativeLayout mTransmitterContainer;
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInfoTextView = (TextView) view.findViewById(R.id.infoTextView);

        mInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPositionAction();
            }
        });

        mTransmitterContainer = (RelativeLayout) view.findViewById(R.id.transmitter_container);
        mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        mSubtitleTextView = (TextView) view.findViewById(R.id.subtitleTextView);

        mTransmitterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompassAction();
            }
        });

        // Opened with the view and closed in onDestroyView; transmitters read from it are kept as
        // marker tags.
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mRealm.close();
    }

    private void showCompassAction() {
        if (mSelectedTransmitter != null) {
            // Casts the host to MainActivity, so that activity must host this fragment. The
            // transmitter screen opens from the runnable given to the interstitial call and
            // receives the id in the transmitterId extra.
            MainActivity mainActivity =  (MainActivity) getActivity();
            mainActivity.showIntersitialAdd(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, TransmitterActivity.class);
                    intent.putExtra("transmitterId", mSelectedTransmitter.getId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Hides the action bar while the map is in front; onPause shows it again.
        appCompatActivity.getSupportActionBar().hide();

        mCurrentLocation = InternalLocationManager.getInstance().getLocation();

        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.getSupportActionBar().show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map fragment is created and added only when the field is null, so a second call on
        // the same instance does not stack another map; getMapAsync later calls onMapReady.
        if (mMapFragment == null) {
            mMapFragment = new SupportMapFragment();

            getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mMapFragment).commit();
            mMapFragment.getMapAsync(this);
        }
    }


    void reloadData() {
        if (mMap != null) {
            // Clears all markers and lines so each reload redraws from scratch.
            mMap.clear();

            List<Transmitter> transmitters = null;


            if (mCurrentLocation != null) {
                List<Transmitter> allTransmitters = mRealm.where(Transmitter.class).findAll();

                List<Transmitter> filteredTransmitters = new ArrayList<>();

                for (Transmitter transmitter : allTransmitters) {
                    // distanceTo returns meters, so the maximum distance is treated as kilometers.
                    // With a maximum of 50 the cutoff is 50000 m, and a transmitter exactly at the
                    // cutoff is left out.
                    if (mCurrentLocation.distanceTo(transmitter.getLocation()) < DataHelper.getMaxDistance() * 1000f) {
                        filteredTransmitters.add(transmitter);
                    }
                }

                transmitters = filteredTransmitters;

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                LatLng startLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());


                boolean hasPoints = filteredTransmitters.size() > 0;

                float index = 0;
                for (Transmitter tr: filteredTransmitters) {

                    // Spreads hues evenly around the color wheel by position. With 4 transmitters
                    // the hues are 0, 90, 180 and 270, so the last never wraps back to the first
                    // color; saturation 1 and value 0.7 give strong, slightly darkened colors.
                    float hue = index / (float) transmitters.size() * 360;
                    int color = Color.HSVToColor(new float[]{
                            hue, 1, 0.7f
                    });

                    // The antenna drawable is decoded and tinted again for each transmitter,
                    // giving one bitmap per marker.
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(tintImage(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_antena), color));


                    LatLng position = new LatLng(tr.getLat(), tr.getLng());

                    MarkerOptions options = new MarkerOptions();
                    options.position(position);
                    options.icon(bitmapDescriptor);
                    options.anchor(0.5f, 0.5f);

                    Marker marker = mMap.addMarker(options);
                    // The tag carries the Transmitter so onMarkerClick can find it; the object
                    // comes from mRealm, which stays open while the view lives.
                    marker.setTag(tr);

                    // Only transmitter positions go into the bounds; the user's position starts
                    // each line but is not added.
                    builder.include(position);

                    PolylineOptions line = new PolylineOptions();
                    line.add(startLatLng);
                    line.add(position);
                    line.width(2);
                    line.color(color);

                    mMap.addPolyline(line);

                    index++;
                }


                // builder.build needs at least one included point, so bounds are used only when a
                // transmitter was drawn; otherwise the camera centers on the user. The 10 is the
                // padding in pixels around the bounds.
                if (hasPoints) {
                    LatLngBounds bounds = builder.build();

                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                } else if (mCurrentLocation != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude())));
                }
            }

            // Null means no location was available, and empty means no transmitter lies within
            // range. Both show the banner, with either the no-location text or the range message
            // formatted with the maximum distance, followed by the setup prompt on a second line.
            if (transmitters == null || transmitters.size() == 0) {
                String format = getString(R.string.no_transmitters);

                String info = mCurrentLocation == null ? getString(R.string.no_location) : String.format(format, DataHelper.getMaxDistance());
                String action = getString(R.string.setup_fix_location);

                mInfoTextView.setText(String.format("%s\n%s", info, action));

                mInfoTextView.setVisibility(View.VISIBLE);
            } else {
                mInfoTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping the banner pushes the map location settings screen onto the navigation controller.
     */
    private void setupPositionAction() {
        SettingsMapFragment settingsMapFragment = new SettingsMapFragment();
        getNavigationController().pushFragment(settingsMapFragment);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        reloadData();
    }

    /**
     * Draws the bitmap through a SRC_IN color filter into a new ARGB_8888 bitmap of the same size.
     * Each pixel keeps its alpha but takes the given color, and the source bitmap is left
     * unchanged.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // reloadData set the tag to the marker's Transmitter, so the cast holds for markers added
        // there.
        mSelectedTransmitter = (Transmitter)marker.getTag();

        mTitleTextView.setText(mSelectedTransmitter.getName());
        mSubtitleTextView.setText(DataHelper.muxesText(mSelectedTransmitter.getMuxes()));

        mTransmitterContainer.setVisibility(View.VISIBLE);

        // Returning true consumes the tap, so the map skips its default centering and info window.
        return true;
    }
}
