/*
 * Draws a square check box in the accent colour. setChecked stores the state and invalidates the
 * view only when the state changes. onDraw reads the state to choose an outlined box or a filled
 * box with a white tick. onMeasure asks for 24 dp, and onDraw fits the largest square that lies
 * inside the padding.
 */
package com.pelreno.rambooster.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelreno.rambooster.R;

/**
 * A plain check-box view: a square outline, filled with the accent colour and ticked when
 * checked. A click does not toggle it; the click listener decides.
 */
public class CheckBoxSample extends View {

    private static final int DEFAULT_SIZE_DP = 24;

    private boolean mChecked;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private int mAccentColor;

    public CheckBoxSample(Context context) {
        this(context, null);
    }

    public CheckBoxSample(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxSample(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density converts dp to pixels for the stroke widths; at density 2 the box stroke is 4 px
        // and the tick stroke is 5 px.
        float density = getResources().getDisplayMetrics().density;
        mAccentColor = getResources().getColor(R.color.colorAccent);
        mBoxPaint.setStrokeWidth(2 * density);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStrokeWidth(2.5f * density);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * The animate flag is accepted for the callers; the new state is simply redrawn.
     */
    public void setChecked(boolean checked, boolean animate) {
        // Redraws only when the state really changes, so setting the same value again costs
        // nothing.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 24 dp size unless the parent's spec is EXACTLY, or AT_MOST with a
        // smaller limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke is centred on the rectangle's edges, so insetting by its width keeps it
        // inside the view. For a 48 px view at density 2 with no padding, the inset of 4 gives a
        // box from 4 to 44.
        float inset = mBoxPaint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getPaddingLeft() + side - inset;
        float bottom = getPaddingTop() + side - inset;

        mBoxPaint.setColor(mAccentColor);
        mBoxPaint.setStyle(mChecked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, mBoxPaint);

        if (mChecked) {
            // Tick points are fractions of the box width, used on both axes because the box is
            // square. With the 4 to 44 box (w 40) the tick runs from (12, 24) to (20.8, 32.8) to
            // (36, 16).
            float w = right - left;
            mTick.reset();
            mTick.moveTo(left + w * 0.2f, top + w * 0.5f);
            mTick.lineTo(left + w * 0.42f, top + w * 0.72f);
            mTick.lineTo(left + w * 0.8f, top + w * 0.3f);
            canvas.drawPath(mTick, mTickPaint);
        }
    }
}
