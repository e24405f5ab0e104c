package am.aniplus.driver.ui.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ProgressBarDrawable;

/**
 * Fresco progress drawable that shows the level (0 to 10000) as an arc of a ring centred in its
 * bounds, in the bar colour over a full ring in the background colour.
 */
public class CircleProgressBar extends ProgressBarDrawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel = 0;

    public CircleProgressBar() {
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onLevelChange(int level) {
        mLevel = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (getHideWhenZero() && mLevel == 0) {
            return;
        }
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 8f;
        RectF oval = new RectF(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        mPaint.setStrokeWidth(getBarWidth());
        mPaint.setColor(getBackgroundColor());
        canvas.drawArc(oval, 0, 360, false, mPaint);
        mPaint.setColor(getColor());
        canvas.drawArc(oval, -90, 360f * mLevel / 10000, false, mPaint);
    }
}
