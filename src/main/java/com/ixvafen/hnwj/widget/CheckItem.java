/*
 * A row whose last child is a check mark image, after any children declared in XML. set_ischeck
 * and set_uncheck swap that image between the checked and unchecked icons, and the row starts
 * unchecked.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvafen.hnwj.R;

/**
 * 可勾选的一行：布局里写的子 View（图标、文字）在前，勾选标记加在最后（右边）
 */
public class CheckItem extends LinearLayout {
    private ImageView ivCheck;

    public CheckItem(Context context) {
        super(context);
        init(context);
        // A view built in code has no inflation step, so the mark is added here instead of in
        // onFinishInflate.
        addView(ivCheck);
    }

    public CheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mark is created now but added only after the XML children, in onFinishInflate.
        init(context);
    }

    private void init(Context context) {
        ivCheck = new ImageView(context);
        ivCheck.setImageResource(R.mipmap.check);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里的子 View 加完后再把勾选标记放在最后
        addView(ivCheck);
    }

    /**
     * 选中
     */
    public void set_ischeck() {
        ivCheck.setImageResource(R.mipmap.check_ok);
    }

    /**
     * 取消选中
     */
    public void set_uncheck() {
        ivCheck.setImageResource(R.mipmap.check);
    }
}
