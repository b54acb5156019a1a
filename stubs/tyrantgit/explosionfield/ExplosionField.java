// Stand-in for the unserved library tyrantgit.explosionfield (ExplosionField), written for this
// project: a window overlay that breaks a view's picture into fading particles.
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {

    private static final int GRID = 6;
    private static final long DURATION = 600;

    private final List<Explosion> mExplosions = new ArrayList<Explosion>();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Random mRandom = new Random();
    private final int[] mOwnLocation = new int[2];
    private final int[] mViewLocation = new int[2];

    public ExplosionField(Context context) {
        this(context, null);
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }

    /** Adds a new full-size overlay on top of the activity's content and returns it. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /** Breaks the view's current picture into particles and hides the view. */
    public void explode(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        boolean shown = view.getVisibility() == View.VISIBLE
                && view.getScaleX() != 0f && view.getScaleY() != 0f;
        if (w > 0 && h > 0 && shown) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            getLocationOnScreen(mOwnLocation);
            view.getLocationOnScreen(mViewLocation);
            float left = mViewLocation[0] - mOwnLocation[0];
            float top = mViewLocation[1] - mOwnLocation[1];
            RectF area = new RectF(left, top, left + w * Math.abs(view.getScaleX()),
                    top + h * Math.abs(view.getScaleY()));
            start(new Explosion(bitmap, area));
        }
        // The stub hides the view at once with no shake, whereas the library first shakes the view
        // and animates its scale and alpha to zero.
        view.setVisibility(View.INVISIBLE);
    }

    /** Drops every running explosion and the particles it holds. */
    public void clear() {
        List<Explosion> running = new ArrayList<Explosion>(mExplosions);
        mExplosions.clear();
        for (Explosion explosion : running) {
            explosion.animator.cancel();
        }
        invalidate();
    }

    private void start(final Explosion explosion) {
        mExplosions.add(explosion);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                explosion.fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mExplosions.remove(explosion);
                invalidate();
            }
        });
        explosion.animator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion explosion : mExplosions) {
            explosion.draw(canvas, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clear();
        super.onDetachedFromWindow();
    }

    /** One exploded picture: a grid of bitmap pieces, each with its own flight offset. */
    private class Explosion {
        final Bitmap bitmap;
        final Rect[] sources;
        final RectF[] targets;
        final float[] dx;
        final float[] dy;
        final RectF piece = new RectF();
        ValueAnimator animator;
        float fraction;

        Explosion(Bitmap bitmap, RectF area) {
            this.bitmap = bitmap;
            // The pieces here are bitmap tiles from a grid of at most 6 by 6, whereas the library
            // draws small round particles coloured from the bitmap's pixels.
            int cols = Math.min(GRID, bitmap.getWidth());
            int rows = Math.min(GRID, bitmap.getHeight());
            int count = cols * rows;
            sources = new Rect[count];
            targets = new RectF[count];
            dx = new float[count];
            dy = new float[count];
            float cellW = area.width() / cols;
            float cellH = area.height() / rows;
            float reach = Math.max(area.width(), area.height());
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    int i = row * cols + col;
                    sources[i] = new Rect(col * bitmap.getWidth() / cols,
                            row * bitmap.getHeight() / rows,
                            (col + 1) * bitmap.getWidth() / cols,
                            (row + 1) * bitmap.getHeight() / rows);
                    targets[i] = new RectF(area.left + col * cellW, area.top + row * cellH,
                            area.left + (col + 1) * cellW, area.top + (row + 1) * cellH);
                    // Outward from the centre, with some randomness in angle and distance.
                    double angle = Math.atan2(targets[i].centerY() - area.centerY(),
                            targets[i].centerX() - area.centerX())
                            + (mRandom.nextFloat() - 0.5f) * 0.8f;
                    float distance = reach * (0.6f + mRandom.nextFloat());
                    dx[i] = (float) Math.cos(angle) * distance;
                    dy[i] = (float) Math.sin(angle) * distance;
                }
            }
        }

        void draw(Canvas canvas, Paint paint) {
            float f = fraction;
            paint.setAlpha((int) (255 * (1f - f)));
            float shrink = 1f - 0.5f * f;
            for (int i = 0; i < targets.length; i++) {
                RectF t = targets[i];
                float cx = t.centerX() + dx[i] * f;
                float cy = t.centerY() + dy[i] * f + t.height() * 4 * f * f;
                float hw = t.width() * shrink / 2f;
                float hh = t.height() * shrink / 2f;
                piece.set(cx - hw, cy - hh, cx + hw, cy + hh);
                canvas.drawBitmap(bitmap, sources[i], piece, paint);
            }
            paint.setAlpha(255);
        }
    }
}
