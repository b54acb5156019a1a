// Stand-in for the unserved library me.itangqi.waveloadingview (WaveLoadingView), written for
// this project: a circle filled from the bottom to the progress level, with three titles.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private int mProgressValue;
    private String mTopTitle;
    private String mCenterTitle;
    private String mBottomTitle;
    private int mWaveColor = Color.parseColor("#2196F3");

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private final RectF mOval = new RectF();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        // attrs goes only to View here, so the progress, titles and colour start at fixed values,
        // whereas the library also reads them from its XML attributes.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mWavePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setShadowLayer(2 * density, 0, density, 0x99000000);
    }

    public void setProgressValue(int progress) {
        mProgressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTopTitle(String title) {
        mTopTitle = title;
        invalidate();
    }

    public void setCenterTitle(String title) {
        mCenterTitle = title;
        invalidate();
    }

    public void setBottomTitle(String title) {
        mBottomTitle = title;
        invalidate();
    }

    public void setWaveColor(int color) {
        mWaveColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = Math.min(w, h) / 2f - mBorderPaint.getStrokeWidth();
        mOval.set(cx - r, cy - r, cx + r, cy + r);

        // A dark empty part keeps the white titles readable above the level.
        mWavePaint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, mWavePaint);
        mWavePaint.setColor(mWaveColor);
        if (mProgressValue >= 100) {
            canvas.drawCircle(cx, cy, r, mWavePaint);
        } else if (mProgressValue > 0) {
            canvas.drawPath(buildWave(cx, cy, r), mWavePaint);
        }
        mBorderPaint.setColor(mWaveColor);
        canvas.drawCircle(cx, cy, r, mBorderPaint);

        drawTitle(canvas, mTopTitle, cx, cy - r * 0.45f, r * 0.18f);
        drawTitle(canvas, mCenterTitle, cx, cy, r * 0.38f);
        drawTitle(canvas, mBottomTitle, cx, cy + r * 0.5f, r * 0.16f);
    }

    /** The filled part: a wavy chord at the level, closed along the circle's lower arc. */
    private Path buildWave(float cx, float cy, float r) {
        float level = 2 * r * mProgressValue / 100f;       // filled height from the bottom
        float d = r - level;                                // chord y relative to the centre
        float half = (float) Math.sqrt(Math.max(0, r * r - d * d));
        float amplitude = Math.min(r * 0.06f, Math.min(level, 2 * r - level) / 2f);
        float lineY = cy + d;
        mWavePath.reset();
        mWavePath.moveTo(cx - half, lineY);
        int steps = 32;
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            // The wave is drawn still and changes only when a setter redraws it, whereas the
            // library keeps its wave moving.
            double y = amplitude * Math.sin(Math.PI * t) * Math.sin(4 * Math.PI * t);
            mWavePath.lineTo(cx - half + 2 * half * t, lineY + (float) y);
        }
        float start = (float) Math.toDegrees(Math.atan2(d, half));
        mWavePath.arcTo(mOval, start, 180 - 2 * start);
        mWavePath.close();
        return mWavePath;
    }

    private void drawTitle(Canvas canvas, String text, float x, float centerY, float size) {
        if (text == null || text.length() == 0) {
            return;
        }
        mTextPaint.setTextSize(size);
        float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, x, baseline, mTextPaint);
    }
}
