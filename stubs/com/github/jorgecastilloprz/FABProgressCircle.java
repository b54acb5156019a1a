// Stand-in for the unserved library com.github.jorgecastilloprz (FABProgressCircle), written for
// this project: a frame that draws a turning progress ring around its one child, the FAB.
package com.github.jorgecastilloprz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.github.jorgecastilloprz.listeners.FABProgressListener;

public class FABProgressCircle extends FrameLayout {

    private static final float ARC_SWEEP = 90f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingBounds = new RectF();
    private final float mRingWidth;
    private final float mRingGap;

    private FABProgressListener mListener;
    private ValueAnimator mSpinAnimator;
    private ValueAnimator mFinalAnimator;
    private float mStartAngle;
    private float mSweep = ARC_SWEEP;
    private boolean mRingShown;
    private boolean mSpinning;
    private boolean mFinished;
    private boolean mReusable;

    public FABProgressCircle(Context context) {
        this(context, null);
    }

    public FABProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs goes only to FrameLayout here, so the ring's colour and width are fixed, whereas
        // the library reads them from its own XML attributes.
        float density = getResources().getDisplayMetrics().density;
        mRingWidth = 4 * density;
        mRingGap = 2 * density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(0xFF03A9F4);
        setWillNotDraw(false);
        setClipChildren(false);
        // Room for the ring around the child, unless the layout chose its own padding.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0
                && getPaddingBottom() == 0) {
            int pad = (int) Math.ceil(mRingWidth + mRingGap);
            setPadding(pad, pad, pad, pad);
        }
    }

    public void attachListener(FABProgressListener listener) {
        mListener = listener;
    }

    public void setReusable(boolean reusable) {
        mReusable = reusable;
    }

    /** Shows the turning ring; does nothing after a final animation unless reusable. */
    public void show() {
        if (mFinished && !mReusable) {
            return;
        }
        if (mFinalAnimator != null) {
            mFinalAnimator.end(); // delivers the pending end callback first
        }
        mFinished = false;
        mRingShown = true;
        mSpinning = true;
        mSweep = ARC_SWEEP;
        mRingPaint.setAlpha(255);
        if (mSpinAnimator == null) {
            mSpinAnimator = ValueAnimator.ofFloat(0f, 360f);
            mSpinAnimator.setDuration(1000);
            mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mSpinAnimator.setInterpolator(new LinearInterpolator());
            mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mStartAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!mSpinAnimator.isStarted()) {
            mSpinAnimator.start();
        }
        invalidate();
    }

    /** Stops the spinning, closes the ring briefly, then calls the listener. */
    public void beginFinalAnimation() {
        if (!mSpinning) {
            return;
        }
        stopSpinning();
        mFinished = true;
        final float fromSweep = mSweep;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                mSweep = fromSweep + (360f - fromSweep) * Math.min(1f, f * 2f);
                mRingPaint.setAlpha(f < 0.5f ? 255 : (int) (255 * (1f - f) * 2f));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFinalAnimator != animator) {
                    return; // dropped on detach
                }
                mFinalAnimator = null;
                mRingShown = false;
                invalidate();
                if (mListener != null) {
                    mListener.onFABProgressAnimationEnd();
                }
            }
        });
        mFinalAnimator = animator;
        animator.start();
    }

    /** Hides the ring and stops its spinning; a running final animation finishes first. */
    public void hide() {
        stopSpinning();
        if (mFinalAnimator == null) {
            mRingShown = false;
        }
        invalidate();
    }

    private void stopSpinning() {
        mSpinning = false;
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRingShown) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null && child.getWidth() > 0) {
            cx = (child.getLeft() + child.getRight()) / 2f;
            cy = (child.getTop() + child.getBottom()) / 2f;
            radius = Math.max(child.getWidth(), child.getHeight()) / 2f + mRingGap
                    + mRingWidth / 2f;
        }
        float room = Math.min(Math.min(cx, getWidth() - cx), Math.min(cy, getHeight() - cy))
                - mRingWidth / 2f;
        radius = Math.min(radius, room);
        if (radius <= 0) {
            return;
        }
        mRingBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mRingBounds, mStartAngle - 90f, mSweep, false, mRingPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpinning();
        if (mFinalAnimator != null) {
            ValueAnimator dropped = mFinalAnimator;
            mFinalAnimator = null;
            dropped.cancel();
        }
        mRingShown = false;
        super.onDetachedFromWindow();
    }
}
