/*
 * Serves list rows from a ListPageInfo, with count and items coming from it, so an adapter with
 * none set shows no rows and returns null items.
 */
package com.example.testimageloader.list;

/**
 * The paged list view data adapter, that support page info list.
 * 
 *
 *
 * @param <ItemDataType>
 */
public class PagedListViewDataAdapter<ItemDataType extends Object> extends ListViewDataAdapterBase<ItemDataType> {

    /**
     * Null until setListPageInfo is called; each read below checks for that first.
     */
    protected ListPageInfo<ItemDataType> mListPageInfo;

    public PagedListViewDataAdapter(ViewHolderCreator<ItemDataType> viewHolderCreator) {
        super(viewHolderCreator);
    }

    public void setListPageInfo(ListPageInfo<ItemDataType> listPageInfo) {
        this.mListPageInfo = listPageInfo;
    }

    public ListPageInfo<ItemDataType> getListPageInfo() {
        return this.mListPageInfo;
    }

    @Override
    public int getCount() {
        if (mListPageInfo == null) {
            return 0;
        }
        return mListPageInfo.getListLength();
    }

    @Override
    public ItemDataType getItem(int position) {
        if (mListPageInfo == null) {
            return null;
        }
        return mListPageInfo.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow positions rather than items.
        return position;
    }

    public void clearList() {
        // Either the page info or its data list may be null, leaving nothing to clear.
        if (mListPageInfo != null && mListPageInfo.getDataList() != null) {
            mListPageInfo.getDataList().clear();
        }
    }
}
