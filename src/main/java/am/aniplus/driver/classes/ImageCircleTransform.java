/*
 * Picasso passes each decoded image to transform, which cuts the largest centred square, paints it
 * as a circle through a bitmap shader, and then strokes a ring just inside the edge. key puts the
 * border colour and width into Picasso's cache key, so images with different borders are cached
 * apart.
 */
package am.aniplus.driver.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle with a 2 dp border.
 */
public class ImageCircleTransform implements Transformation {

    private final int mBorderColor;
    private final float mBorderWidth;

    public ImageCircleTransform(Context context, @ColorRes int borderColorRes) {
        mBorderColor = ContextCompat.getColor(context, borderColorRes);
        // Converts 2 dp to pixels; on a density-3 screen the border is 6 px wide.
        mBorderWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 400x300 source, size is 300 and the square starts at x 50, y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The circle of radius size/2 fits exactly inside the square, so the shader fills it edge
        // to edge.
        canvas.drawCircle(radius, radius, radius, paint);

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(mBorderWidth);
        border.setColor(mBorderColor);
        // The radius is inset by half the stroke because a stroke is centred on its path; a 6 px
        // border on a 300 px image is drawn at radius 147.
        canvas.drawCircle(radius, radius, radius - mBorderWidth / 2, border);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (squared != source) {
            // createBitmap may return the source itself when the square covers the whole image,
            // and this check keeps it from being recycled twice.
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle(" + mBorderColor + "," + mBorderWidth + ")";
    }
}
