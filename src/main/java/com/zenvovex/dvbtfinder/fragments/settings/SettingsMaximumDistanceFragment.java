/*
 * Links a SeekBar to DataHelper's maximum distance. The bar starts at the stored value, each
 * change is written back straight away, and the title shows the value on every change. Nothing is
 * kept in the fragment except the title view.
 */
package com.zenvovex.dvbtfinder.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.classes.DataHelper;
import com.zenvovex.dvbtfinder.fragments.BaseFragment;

import java.util.Locale;

/**
 * Sets DataHelper's maximum distance, in kilometres, which the lists and the map then use.
 */
public class SettingsMaximumDistanceFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private TextView mTitleTextView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_maximum_distance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // The cast truncates the stored value; 50.7 puts the bar at 50. The listener is attached
        // only after this line, so this first setProgress does not write the truncated value back.
        seekBar.setProgress((int) DataHelper.getMaxDistance());
        seekBar.setOnSeekBarChangeListener(this);
        showDistance();
    }

    private void showDistance() {
        // %.0f rounds instead of truncating, so 50.6 shows as "51km" while the bar sits at 50.
        mTitleTextView.setText(String.format(Locale.US, "%s: %.0fkm",
                getString(R.string.settings_maximum_distance), DataHelper.getMaxDistance()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The distance is saved on every step of a drag. fromUser is ignored, so changes made in
        // code are saved as well.
        DataHelper.setMaxDistance(progress);
        showDistance();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
