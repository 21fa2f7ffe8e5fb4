/*
 * A Glide transformation that crops a bitmap to its centered square and paints it as a circle. It
 * draws onto a square bitmap taken from Glide's pool when one is free, or a new one otherwise.
 */
package com.ixvafen.hnwj.widget.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：按中心裁成正方形再画成圆形
 */
public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The side is the shorter edge; a 200x100 image gives 100.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // 把原图的中心移到正方形中心
        Matrix matrix = new Matrix();
        // For 200x100 this shifts by (100 - 200) / 2 = -50 horizontally and 0 vertically, so the
        // middle 100 columns fill the square.
        matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        return "com.ixvafen.hnwj.widget.Glide.CircleTransformation";
    }
}
