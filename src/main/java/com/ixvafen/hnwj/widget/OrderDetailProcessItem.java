/*
 * Inflates one layout into this LinearLayout and fills an icon view, a name and a description,
 * taken either from XML attributes or from constructor arguments. The icon is a TextView whose
 * background is set to a drawable resource, and the setters later change each part on its own.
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
 * One step row with an icon, a name and a description. It can be built from XML attributes or from
 * the four-argument constructor. The one-argument and three-argument constructors go through the
 * attribute constructor, so the views are always inflated.
 */
public class OrderDetailProcessItem extends LinearLayout {

    private Context mContext;

    public OrderDetailProcessItem(Context context) {
        this(context, null);
    }

    public OrderDetailProcessItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View view = View.inflate(mContext, R.layout.widget_order_detail_process_item, this);
        tv_icon = view.findViewById(R.id.tv_icon);
        tv_name = view.findViewById(R.id.tv_name);
        tv_desc = view.findViewById(R.id.tv_desc);

        // Read by styleable position: index 0 gives the description, 2 the name and 1 the icon. An
        // unset name or description shows as empty text, and an unset icon falls back to
        // R.mipmap.applogo.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.OrderDetailProcessItem);
        String desc = ta.getString(0);
        String name = ta.getString(2);
        int resourceIcon = ta.getResourceId(1, R.mipmap.applogo);

        tv_name.setText(name);
        tv_desc.setText(desc);

        tv_icon.setBackgroundResource(resourceIcon);
        ta.recycle();
    }

    /**
     * defStyleAttr is ignored and the attribute constructor does the work.
     */
    public OrderDetailProcessItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Declared after the constructors, but both inflating constructors assign these fields before
     * any setter can run.
     */
    private TextView tv_icon, tv_name, tv_desc;

    /**
     * No attributes are read and no default icon applies here; an iconResourceID of 0 leaves the
     * icon with no background.
     */
    public OrderDetailProcessItem(Context context, String name, String desc, int iconResourceID) {
        super(context);
        mContext = context;

        View view = View.inflate(getContext(), R.layout.widget_order_detail_process_item, this);
        tv_icon = view.findViewById(R.id.tv_icon);
        tv_name = view.findViewById(R.id.tv_name);
        tv_desc = view.findViewById(R.id.tv_desc);

        tv_name.setText(name);
        tv_desc.setText(desc);
        tv_icon.setBackgroundResource(iconResourceID);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setDesc(String desc) {
        tv_desc.setText(desc);
    }

    /**
     * Sets the background, matching how both constructors apply the icon.
     */
    public void setIcon(int resourceID) {
        tv_icon.setBackgroundResource(resourceID);
    }

}
