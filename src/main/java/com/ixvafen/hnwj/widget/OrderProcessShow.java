/*
 * Shows a fixed three-step order progress (accept, start, finish), each step an OrderProcessItem
 * found in widget_order_process_layout. Every constructor runs initView. The caller then drives
 * the markers with setCurrentStatus, which repaints all three icons on each call, so nothing from
 * an earlier status lingers.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvafen.hnwj.R;

public class OrderProcessShow extends LinearLayout {
    private Context mContext;
    private OrderProcessItem opi_accept_order_status;
    private OrderProcessItem opi_start_order_status;
    private OrderProcessItem opi_finish_order_status;

    public OrderProcessShow(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates with this as the root, so the layout's children attach directly. The three items
     * must exist under these ids, because setCurrentStatus calls them without checks.
     */
    private void initView() {
        View view = View.inflate(mContext, R.layout.widget_order_process_layout, this);
        opi_accept_order_status = view.findViewById(R.id.opi_accept_order_status);
        opi_start_order_status = view.findViewById(R.id.opi_start_order_status);
        opi_finish_order_status = view.findViewById(R.id.opi_finish_order_status);
    }

    public OrderProcessShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Marks each step up to and including status as reached. With 0 only accept is lit, with 1
     * accept and start are lit, and with 2 all three are lit. Any other value, such as -1 or 3,
     * resets every step to not reached.
     */
    public void setCurrentStatus(int status) {
        //初始化状态
        switch (status) {
            case 0://接单
                opi_accept_order_status.setIcon(R.drawable.circle_arrive_icon);
                opi_start_order_status.setIcon(R.drawable.circle_no_arrive_icon);
                opi_finish_order_status.setIcon(R.drawable.circle_no_arrive_icon);
                break;
            case 1://出发
                opi_accept_order_status.setIcon(R.drawable.circle_arrive_icon);
                opi_start_order_status.setIcon(R.drawable.circle_arrive_icon);
                opi_finish_order_status.setIcon(R.drawable.circle_no_arrive_icon);
                break;
            case 2://到达
                opi_accept_order_status.setIcon(R.drawable.circle_arrive_icon);
                opi_start_order_status.setIcon(R.drawable.circle_arrive_icon);
                opi_finish_order_status.setIcon(R.drawable.circle_arrive_icon);
                break;
            default:
                opi_accept_order_status.setIcon(R.drawable.circle_no_arrive_icon);
                opi_start_order_status.setIcon(R.drawable.circle_no_arrive_icon);
                opi_finish_order_status.setIcon(R.drawable.circle_no_arrive_icon);
                break;
        }
    }

    public OrderProcessShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }
}
