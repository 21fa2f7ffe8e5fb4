package com.example.testimageloader.list;

import android.view.LayoutInflater;
import android.view.View;

/**
 * View adapter view holder base class, this class keep the data inside of it. And refresh the data from page info
 * data list.
 * 
 *
 *
 * @param <ItemDataType>
 */
public abstract class ViewHolderBase<ItemDataType extends Object> {
    /**
     * Starts at -1 so the first bind to a real position reports not holding the last item.
     */
    protected int  mPosition=-1;        // Current position

    protected int  mLastPosition;        // Last data position
    protected View mCurrentView;         // Current view

    public void setItemData(int position, View currentView)
    {
        // Save the old position before overwriting it, or both would always match.
        this.mLastPosition=this.mPosition;
        this.mPosition=position;
        this.mCurrentView=currentView;
    }

    /**
     * Whether this view holder still holds the last item data(position) or not,
     * 
     * 
     * @return
     */
    public boolean stillHoldLastItemData()
    {
        return this.mLastPosition==this.mPosition;
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract void showData(int position, ItemDataType itemData);

}
