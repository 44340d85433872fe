package com.game.sdk.reconstract.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over typed rows; subclasses write getView and, for several row types, set
 * VIEW_TYPE_COUNT above the highest type they use.
 */
public abstract class GMBaseAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Every row type must be below this, so rows of types 0 and 2 need 3. ListView reads it when
     * the adapter is set, so set it in the constructor.
     */
    protected int VIEW_TYPE_COUNT = 1;
    protected List<GMAdapterDataItem> mAdapterDataItemList = new ArrayList<>();

    public GMBaseAdapter(Context context) {
        mContext = context;
    }

    /** Shows the given entities as rows of type 0. */
    public void setDataItems(List<?> items) {
        List<GMAdapterDataItem> list = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                // All rows get type 0, which suits the default count of 1.
                list.add(new GMAdapterDataItem(0, item));
            }
        }
        setmAdapterDataItemList(list);
    }

    /** Shows the given rows. */
    public void setmAdapterDataItemList(List<GMAdapterDataItem> items) {
        // The list is kept, not copied. Null shows as empty, since getCount then returns 0.
        mAdapterDataItemList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdapterDataItemList == null ? 0 : mAdapterDataItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterDataItemList.get(position).getData();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterDataItemList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
