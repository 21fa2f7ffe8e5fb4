/*
 * An ImageView that draws its image in the largest circle inside the padded area, scaled to cover
 * that circle and centered, like a center crop. onDraw gets a bitmap from the current drawable,
 * converting drawables that are not BitmapDrawable, and falls back to normal ImageView drawing
 * when there is none.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 把图片画成圆形的 ImageView（图片按中心裁剪填满圆）
 */
public class ImageCircle extends ImageView {
    /**
     * The paint and matrix are reused across draws; only the shader is made new in each onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public ImageCircle(Context context) {
        super(context);
    }

    public ImageCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no image, or no space left after padding, ImageView draws as usual.
        if (bitmap == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The larger scale makes the image cover the circle: a 100px circle over a 200x50 image
        // gives max(0.5, 2) = 2, so the image becomes 400x100.
        float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Moves the scaled image's center onto the circle's center; in that example the shift is
        // cx - 200 and cy - 50.
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // super.onDraw is not called on this path, so the scale type and image matrix are not
        // used.
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /**
     * BitmapDrawable 直接取图；其它有大小的 Drawable（如 Glide 的）先画到一张图上
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as a plain color, give no bitmap here, so the
        // view draws normally.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        // Restores the old bounds so the drawable keeps its place for any other drawing.
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
