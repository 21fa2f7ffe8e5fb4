package com.example.testimageloader.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data list of the loaded pages.
 *
 * @param <T>
 */
public class ListPageInfo<T> {

    private List<T> mDataList = new ArrayList<T>();

    public List<T> getDataList() {
        return mDataList;
    }

    public int getListLength() {
        return mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }
}
