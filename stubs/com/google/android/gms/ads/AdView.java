/*
 * Stand-in for Google's mobile ads (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: AdView is a plain placeholder bar that shows where the banner goes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }
}
