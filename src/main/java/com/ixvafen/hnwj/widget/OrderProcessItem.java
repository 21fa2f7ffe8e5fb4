/*
 * Shows one step of an order's progress as an icon, a name and a description, inflated from
 * widget_order_process_item into this LinearLayout. The three values come from XML attributes,
 * from the four-argument constructor, or later from the three setters. Each of these writes
 * straight to the same three child views, so whichever call runs last wins.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.hnwj.R;

/**
 * Compound row of icon, name and description. The one-argument and three-argument constructors
 * go through the attribute constructor, so every constructor inflates the layout.
 */
public class OrderProcessItem extends LinearLayout {
    private Context mContext;
    private TextView tv_icon;
    private TextView tv_name;
    private TextView tv_desc;

    public OrderProcessItem(Context context) {
        this(context, null);
    }

    /**
     * Builds the row in code with no attributes. The icon is a drawable resource id applied as the
     * icon view's background, so passing 0 removes it.
     */
    public OrderProcessItem(Context context, String name, String desc, int icon) {
        super(context);
        this.mContext = context;
        View view = View.inflate(getContext(), R.layout.widget_order_process_item, this);
        tv_icon = view.findViewById(R.id.tv_icon);
        tv_name = view.findViewById(R.id.tv_name);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_name.setText(name);
        tv_desc.setText(desc);
        tv_icon.setBackgroundResource(icon);
    }

    public OrderProcessItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        View view = View.inflate(mContext, R.layout.widget_order_process_item, this);
        tv_icon = view.findViewById(R.id.tv_icon);
        tv_name = view.findViewById(R.id.tv_name);
        tv_desc = view.findViewById(R.id.tv_desc);
        // When attrs is null, as on the one-argument path, no attribute is set. Name and
        // description then read as null and the icon falls back to applogo.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.OrderProcessItem);
        // styleable indices: 0 = description, 1 = icon, 2 = name
        String desc = ta.getString(0);
        String name = ta.getString(2);
        int icon = ta.getResourceId(1, R.mipmap.applogo);
        tv_name.setText(name);
        tv_desc.setText(desc);
        tv_icon.setBackgroundResource(icon);
        // Recycled only after all three values are read, because a TypedArray must not be used
        // once it is recycled.
        ta.recycle();
    }

    public OrderProcessItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setDesc(String desc) {
        tv_desc.setText(desc);
    }

    public void setIcon(int icon) {
        tv_icon.setBackgroundResource(icon);
    }
}
