/*
 * Shows one read-only order summary row: it inflates a layout into this LinearLayout and writes
 * the order number, total price and destination from a SellerOrderPriceDetail into three text
 * views. Only the detail constructor inflates and fills the layout; the others leave an empty
 * container.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.model.CreateSellerOrderInfo;

public class SellerCreateOrderItem extends LinearLayout {

    public SellerCreateOrderItem(Context context) {
        super(context);
    }

    public SellerCreateOrderItem(Context context, CreateSellerOrderInfo.SellerOrderPriceDetail sellerOrderPriceDetail) {
        super(context);
        initView(context, sellerOrderPriceDetail);
    }

    private void initView(Context context, CreateSellerOrderInfo.SellerOrderPriceDetail sellerOrderPriceDetail) {
        View view = View.inflate(context, R.layout.seller_create_order_item, this);
        TextView tv_order_sn = (TextView) view.findViewById(R.id.tv_order_sn);
        TextView tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_order_sn.setText(sellerOrderPriceDetail.getOrder_sn());
        // Concatenating with an empty string always yields a String, so the CharSequence setText
        // overload is used whatever type the getter returns, and a null value appears as the text
        // null.
        tv_total_price.setText("" + sellerOrderPriceDetail.getTotal_price());
        tv_address.setText("" + sellerOrderPriceDetail.getDestination());
    }

    public SellerCreateOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellerCreateOrderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
