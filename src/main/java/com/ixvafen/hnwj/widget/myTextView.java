/*
 * Draws a text view with a white horizontal rule beneath each line of text. The AttributeSet
 * constructor reads textSize from the android namespace, defaulting to 12, and onDraw converts it
 * to pixels to size the rules. Instances built any other way draw no rules.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvafen.hnwj.R;

import org.xutils.common.util.DensityUtil;

public class myTextView extends TextView {
    private String text;
    private int textSize;


    public myTextView(Context context) {
        super(context);
    }

    public myTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        textSize = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textSize", 12);
    }

    public myTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public myTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // draws a white line under every text line
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));

        // textSize stays 0 unless the AttributeSet constructor was used
        if (DensityUtil.dip2px(textSize) <= 0) {
            return;
        }

        // Integer division followed by multiplying back rounds the rule length down to a whole
        // number of textSize widths: if dip2px gives 36 on a 1000-pixel canvas, textSizeCount is 27 and
        // the rule ends at 972.
        int textSizeCount = canvas.getWidth() / DensityUtil.dip2px(textSize);

        for (int i = 0; i < this.getLineCount(); i++) {
            // Each rule sits at the bottom of line i: with a line height of 40, three lines get
            // rules at y 40, 80 and 120.
            canvas.drawLine(
                    0,
                    this.getLineHeight() * (i + 1),
                    0 + DensityUtil.dip2px(textSize) * textSizeCount,
                    this.getLineHeight() * (i + 1), paint);
        }

    }
}
