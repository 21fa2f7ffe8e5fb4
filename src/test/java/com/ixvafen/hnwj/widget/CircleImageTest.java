/*
 * Draws one 40x20 red bitmap two ways, through an ImageCircle view laid out at 20x20 and through
 * Glide's CircleTransformation asked for 20x20, and expects both to give the same circular cut.
 * Native graphics mode makes the pixels really render so they can be read back.
 */
package com.ixvafen.hnwj.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.ixvafen.hnwj.widget.Glide.CircleTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** ImageCircle and the Glide CircleTransformation draw a wide image as a circle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageTest {

    @Test
    public void imageCircleAndCircleTransformationCropToACircle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);

        ImageCircle view = new ImageCircle(activity);
        view.setImageBitmap(wide);
        view.layout(0, 0, 20, 20);
        Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));

        // The bitmap is wrapped as a Glide resource backed by the shared bitmap pool, and the
        // transformed resource must come out 20x20.
        Bitmap cut = new CircleTransformation(activity)
                .transform(BitmapResource.obtain(wide, Glide.get(activity).getBitmapPool()), 20, 20).get();
        assertEquals(20, cut.getWidth());
        assertEquals(20, cut.getHeight());
        // The centre and a pixel just inside the top edge stay red while both corners are fully
        // transparent, which a square crop of the wide image could not give.
        for (Bitmap b : new Bitmap[]{drawn, cut}) {
            assertEquals(Color.RED, b.getPixel(10, 10));
            assertEquals(Color.RED, b.getPixel(10, 1));
            assertEquals(0, Color.alpha(b.getPixel(0, 0)));
            assertEquals(0, Color.alpha(b.getPixel(19, 19)));
        }
    }
}
