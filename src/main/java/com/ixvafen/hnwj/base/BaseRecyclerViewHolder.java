/*
 * Shared row holder base for BaseRecyclerAdapter; it only stores the item view.
 */
package com.ixvafen.hnwj.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
