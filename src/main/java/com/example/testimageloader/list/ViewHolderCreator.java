package com.example.testimageloader.list;

/**
 * Makes the view holder for a position.
 *
 * @param <ItemDataType>
 */
public interface ViewHolderCreator<ItemDataType> {

    ViewHolderBase<ItemDataType> createViewHolder(int position);
}
