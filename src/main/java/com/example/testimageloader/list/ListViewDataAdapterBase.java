package com.example.testimageloader.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter base: the view holder made by the ViewHolderCreator creates the row view once,
 * then every getView binds the position and shows the item.
 *
 * @param <ItemDataType>
 */
public abstract class ListViewDataAdapterBase<ItemDataType> extends BaseAdapter {

    protected ViewHolderCreator<ItemDataType> mViewHolderCreator;

    public ListViewDataAdapterBase(ViewHolderCreator<ItemDataType> viewHolderCreator) {
        mViewHolderCreator = viewHolderCreator;
    }

    @Override
    public abstract ItemDataType getItem(int position);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<ItemDataType> holder;
        if (convertView == null) {
            holder = mViewHolderCreator.createViewHolder(position);
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }
        holder.setItemData(position, convertView);
        holder.showData(position, getItem(position));
        return convertView;
    }
}
