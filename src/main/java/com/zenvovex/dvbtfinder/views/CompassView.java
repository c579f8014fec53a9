package com.zenvovex.dvbtfinder.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass needle that points up at bearing 0: its tip, the end that points at the transmitter, is
 * red and its tail grey. The bearing it is given counts clockwise from the top of the view, and
 * the needle is turned by that value.
 */
public class CompassView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mNeedle = new Path();

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBearing(double bearing) {
        setRotation((float) bearing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mNeedle.reset();
        mNeedle.moveTo(cx, 0);
        mNeedle.lineTo(cx + getWidth() / 10f, cy);
        mNeedle.lineTo(cx, getHeight());
        mNeedle.lineTo(cx - getWidth() / 10f, cy);
        mNeedle.close();
        mPaint.setColor(Color.GRAY);
        canvas.drawPath(mNeedle, mPaint);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), cy);
        mPaint.setColor(Color.RED);
        canvas.drawPath(mNeedle, mPaint);
        canvas.restore();
    }
}
